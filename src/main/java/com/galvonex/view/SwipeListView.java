/*
 * Sorts each gesture into a row swipe or a list scroll. onInterceptTouchEvent records the down
 * point and the touched row. checkSwipeStart decides once the finger passes the touch slop.
 * onTouchEvent then moves the row with scrollTo while swiping. On release, the row goes to snap,
 * which animates its scrollX through mSnapRunnable. finishSnap jumps any running animation to its
 * end, so at most one row animates. mOpenedItem holds the open row's view and is cleared on every
 * close and on setAdapter.
 */
package com.galvonex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvonex.home.R;

/**
 * 可左滑的ListView
 * 
 * Each row is laid out wider than the list: its left part fills the list width and its right
 * part (getRightViewWidth() wide, see GetMyShopGoodsAdapter) sits just past the right edge. A
 * horizontal drag scrolls the row to reveal the right part; on release the row snaps fully open
 * or closed. Touching another row, or scrolling the list, closes the open row.
 */
public class SwipeListView extends ListView {

	private static final long SNAP_DURATION = 200;

	private int mRightViewWidth;
	private final int mTouchSlop;

	private float mDownX, mDownY;
	private int mDownScrollX;
	/** 当前手势作用的行 */
	private View mTouchedItem;
	/** 已打开的行 */
	private View mOpenedItem;
	private boolean mSwiping;
	private boolean mVerticalScroll;
	/** 关闭别的行的那次手势不再传给列表 */
	private boolean mSwallowGesture;

	private View mSnapItem;
	private int mSnapFrom, mSnapTo;
	private long mSnapStart;
	private final Runnable mSnapRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSnapItem == null) {
				return;
			}
			float t = (SystemClock.uptimeMillis() - mSnapStart) / (float) SNAP_DURATION;
			if (t >= 1f) {
				mSnapItem.scrollTo(mSnapTo, 0);
				mSnapItem = null;
			} else {
				// This is an ease-out curve: halfway through (t = 0.5) the row has covered 75% of
				// the way, for example 120 of 160 px.
				float f = 1 - (1 - t) * (1 - t);
				mSnapItem.scrollTo((int) (mSnapFrom + (mSnapTo - mSnapFrom) * f), 0);
				postDelayed(this, 16);
			}
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		// Defaults to 80 dp when the right_width attribute is absent.
		mRightViewWidth = (int) a.getDimension(R.styleable.SwipeListView_right_width,
				80 * getResources().getDisplayMetrics().density);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 右侧隐藏部分的宽度（像素）
	 */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Settles any animation and drops the row views kept from the old adapter's rows.
		finishSnap();
		mOpenedItem = null;
		mTouchedItem = null;
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mVerticalScroll = false;
			mSwallowGesture = false;
			// Ending a running snap first means mDownScrollX below reads the row's final offset,
			// not a mid-animation one.
			finishSnap();
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedItem = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition());
			// A touch outside any row (null) also counts as another row. Returning true intercepts
			// the gesture, and its remaining events go to onTouchEvent, which consumes them until
			// UP or CANCEL.
			if (mOpenedItem != null && mOpenedItem != mTouchedItem) {
				// 点到别的行：先关闭已打开的行，本次手势不再处理
				snap(mOpenedItem, 0);
				mOpenedItem = null;
				mSwallowGesture = true;
				return true;
			}
			// Remembering the starting offset lets a drag on an already open row (offset
			// mRightViewWidth) move it back toward closed.
			mDownScrollX = mTouchedItem == null ? 0 : mTouchedItem.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 横向移动超过阈值且大于纵向移动时开始滑动该行
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		// Once the gesture has been classified, or when no row was touched, the earlier result
		// stands.
		if (mSwiping || mVerticalScroll || mTouchedItem == null) {
			return mSwiping;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mSwiping = true;
			// Stops ancestors such as a ScrollView from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (Math.abs(dy) > mTouchSlop) {
			// A vertical scroll of the list closes the open row.
			mVerticalScroll = true;
			if (mOpenedItem != null) {
				snap(mOpenedItem, 0);
				mOpenedItem = null;
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mSwallowGesture) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwallowGesture = false;
			}
			return true;
		}
		// When no child consumed ACTION_DOWN, later events skip onInterceptTouchEvent and arrive
		// here, so swipe detection must run here too. A copied CANCEL event then clears the list's
		// pressed row and pending click.
		if (action == MotionEvent.ACTION_MOVE && !mSwiping && checkSwipeStart(ev)) {
			// 列表自身的按下/点击状态取消
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mSwiping) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Dragging left raises scrollX: starting closed and moving 50 px left gives 0 −
				// (−50) = 50. The value is then clamped to 0–mRightViewWidth.
				int scroll = (int) (mDownScrollX - (ev.getX() - mDownX));
				scroll = Math.max(0, Math.min(mRightViewWidth, scroll));
				mTouchedItem.scrollTo(scroll, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSwiping = false;
				// Past half the width, the row opens: with a 160 px width, 81 opens and 80 closes.
				if (mTouchedItem.getScrollX() > mRightViewWidth / 2) {
					snap(mTouchedItem, mRightViewWidth);
					mOpenedItem = mTouchedItem;
				} else {
					snap(mTouchedItem, 0);
					mOpenedItem = null;
				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void snap(View item, int to) {
		finishSnap();
		mSnapItem = item;
		mSnapFrom = item.getScrollX();
		mSnapTo = to;
		mSnapStart = SystemClock.uptimeMillis();
		post(mSnapRunnable);
	}

	private void finishSnap() {
		removeCallbacks(mSnapRunnable);
		if (mSnapItem != null) {
			mSnapItem.scrollTo(mSnapTo, 0);
			mSnapItem = null;
		}
	}
}
