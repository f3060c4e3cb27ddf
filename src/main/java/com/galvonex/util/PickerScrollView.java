/*
 * Draws the Pickers as text rows around the view's middle line, with mScrollY saying how far the
 * list has moved. Touch drags change mScrollY within the list's bounds. On release, snapToNearest
 * picks the closest row and either sets it at once or starts mSnapRunnable, which eases the scroll
 * there frame by frame and then calls performSelect. setData and setSelected reset the position
 * and cancel any snap in progress.
 */
package com.galvonex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvonex.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器
 * 
 * A vertical list of Pickers drawn around the middle line: the item on the middle line is the
 * selected one, drawn larger and darker. Dragging moves the list; on release it snaps to the
 * nearest item and reports it through onSelectListener.
 */
public class PickerScrollView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_TEXT = 0x333333;

	private List<Pickers> mDataList = new ArrayList<Pickers>();
	/** 当前选中项 */
	private int mCurrentSelected;
	/** 列表中心相对于第0项的滚动距离 */
	private float mScrollY;
	private float mLastDownY;
	private Paint mPaint;
	private onSelectListener mSelectListener;

	/** 松手后滚到最近一项 */
	private float mSnapFrom, mSnapTo;
	private long mSnapStart;
	private static final long SNAP_DURATION = 200;
	private boolean mSnapping;
	/**
	 * Eases out quadratically over SNAP_DURATION, reposting itself about every 16 ms; halfway (t =
	 * 0.5) the list has covered 1 - 0.25 = 0.75 of the distance. The last frame sets the exact
	 * target before reporting the selection.
	 */
	private final Runnable mSnapRunnable = new Runnable() {
		@Override
		public void run() {
			float t = (SystemClock.uptimeMillis() - mSnapStart) / (float) SNAP_DURATION;
			if (t >= 1f) {
				mScrollY = mSnapTo;
				mSnapping = false;
				invalidate();
				performSelect();
			} else {
				mScrollY = mSnapFrom + (mSnapTo - mSnapFrom) * (1 - (1 - t) * (1 - t));
				invalidate();
				postDelayed(this, 16);
			}
		}
	};

	public PickerScrollView(Context context) {
		super(context);
		init();
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<Pickers> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		stopSnap();
		mScrollY = 0;
		invalidate();
	}

	/**
	 * 选中第selected项（不回调）
	 */
	public void setSelected(int selected) {
		stopSnap();
		mCurrentSelected = selected;
		// Before layout itemHeight is 1, so this position is only provisional; onSizeChanged
		// recomputes it from the real row height.
		mScrollY = selected * itemHeight();
		invalidate();
	}

	private void stopSnap() {
		mSnapping = false;
		removeCallbacks(mSnapRunnable);
	}

	/**
	 * Row height is the inner height split into five rows, e.g. 250 px gives 50; it falls back to
	 * 1 when the view has no height yet, so callers never divide by zero.
	 */
	private float itemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (h <= 0) {
			return 1;
		}
		return h / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 高度变化后按行高重新对准选中项
		if (!mSnapping) {
			mScrollY = mCurrentSelected * itemHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		float itemH = itemHeight();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float maxText = itemH * 0.5f;
		float minText = itemH * 0.32f;
		// Rows farther than three row heights (150 px for 50 px rows) from the middle line are not
		// drawn.
		float half = itemH * (VISIBLE_ITEMS / 2f + 0.5f);
		for (int i = 0; i < mDataList.size(); i++) {
			float d = i * itemH - mScrollY;
			if (Math.abs(d) > half) {
				continue;
			}
			// scale: 1 在中线上，0 在边缘
			float scale = 1f - Math.min(1f, Math.abs(d) / half);
			// Squaring makes size and alpha fall off quickly away from the middle: with 50 px
			// rows, text is 25 px and fully opaque on the line, and 16 px with alpha 80 at the
			// edge.
			scale = scale * scale;
			float size = minText + (maxText - minText) * scale;
			mPaint.setTextSize(size);
			String text = mDataList.get(i).getShowConetnt();
			if (text == null) {
				text = "";
			}
			float textWidth = mPaint.measureText(text);
			// Text wider than 95% of the inner width is shrunk in proportion so it fits.
			if (textWidth > width * 0.95f && textWidth > 0) {
				mPaint.setTextSize(size * width * 0.95f / textWidth);
			}
			mPaint.setColor(COLOR_TEXT);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = centerY + d - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, centerX, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList == null || mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSnap();
			mLastDownY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag; this is released again on up
				// or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float max = (mDataList.size() - 1) * itemHeight();
			// Clamped so the middle line stays between the first row (0) and the last ((size - 1)
			// rows down).
			mScrollY = Math.max(0, Math.min(max, mScrollY - dy));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			snapToNearest();
			break;
		}
		return true;
	}

	private void snapToNearest() {
		float itemH = itemHeight();
		// Rounds to the nearest row: with 50 px rows, mScrollY 130 gives index 3 and a snap from
		// 130 to 150.
		int index = Math.round(mScrollY / itemH);
		index = Math.max(0, Math.min(mDataList.size() - 1, index));
		mCurrentSelected = index;
		mSnapFrom = mScrollY;
		mSnapTo = index * itemH;
		if (mSnapFrom == mSnapTo) {
			mScrollY = mSnapTo;
			invalidate();
			performSelect();
			return;
		}
		mSnapStart = SystemClock.uptimeMillis();
		mSnapping = true;
		post(mSnapRunnable);
	}

	private void performSelect() {
		// Only reports when the index lies inside the current list, since setSelected does not
		// check it.
		if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	/**
	 * 选中回调
	 */
	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}
}
