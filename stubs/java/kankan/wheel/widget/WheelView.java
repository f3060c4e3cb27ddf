/*
 * Stand-in for kankan.wheel.widget.WheelView (the android-wheel widget), which no registry here
 * serves. Written from this app's caller (my/info/PerfessionUpdate): a vertical wheel that shows
 * the visible items centred on the current one, highlights the current item, scrolls by drag
 * (snapping to an item on release) and tells its listeners of every change of the current item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Lacks the library's cyclic mode and its scrolling and clicking listeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** How far the items are dragged from their resting place, in pixels (down is positive). */
	private float scrollOffset = 0f;
	private float lastTouchY;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.rgb(0x88, 0x88, 0x88));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.argb(0x30, 0x33, 0x99, 0xFF));
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Shows these items. The current item stays where it was, moved back to the last item when
	 * the new items are fewer.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollOffset = 0f;
		requestLayout();
		invalidate();
	}

	/** How many items are shown at once (the current one in the middle). */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the listeners when it changed. Without items, or with
	 * an index outside them, nothing happens.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		scrollOffset = 0f;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float getItemHeight() {
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		return (fm.descent - fm.ascent) * 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0f;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				widest = Math.max(widest, currentPaint.measureText(text, 0, text.length()));
			}
		}
		int width = (int) (widest + getItemHeight()) + getPaddingLeft() + getPaddingRight();
		int height = (int) (getItemHeight() * Math.max(visibleItems, 1)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Draws the adapter's item text itself, where the library's wheel lays out the adapter's item
	 * views.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerX = (left + right) / 2f;
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		float textWidth = Math.max(right - left - itemHeight / 2f, 0f);

		// the band of the current item
		float bandTop = centerY - itemHeight / 2f;
		float bandBottom = centerY + itemHeight / 2f;
		canvas.drawRect(left, bandTop, right, bandBottom, centerPaint);
		canvas.drawLine(left, bandTop, right, bandTop, linePaint);
		canvas.drawLine(left, bandBottom, right, bandBottom, linePaint);

		int count = getItemsCount();
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + i * itemHeight + scrollOffset;
			TextPaint paint = i == 0 ? currentPaint : itemPaint;
			// items fade towards the edges
			float distance = Math.abs(itemCenter - centerY) / (itemHeight * (visibleItems / 2f + 0.5f));
			paint.setAlpha((int) (255 * Math.max(0f, 1f - distance * 0.7f)));
			CharSequence shown = TextUtils.ellipsize(text, paint, textWidth, TextUtils.TruncateAt.END);
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(shown, 0, shown.length(), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// snap to the item in the band
			scrollOffset = 0f;
			invalidate();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Drags the items by dy pixels (down is positive). Each time an item crosses the middle of the
	 * band it becomes the current item and the listeners are told.
	 */
	private void scrollBy(float dy) {
		float itemHeight = getItemHeight();
		scrollOffset += dy;
		int count = getItemsCount();
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			scrollOffset -= itemHeight;
			changeCurrent(currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
			scrollOffset += itemHeight;
			changeCurrent(currentItem + 1);
		}
		// at the first and last item the wheel stops
		if (currentItem == 0 && scrollOffset > 0f) {
			scrollOffset = 0f;
		}
		if (currentItem == count - 1 && scrollOffset < 0f) {
			scrollOffset = 0f;
		}
		invalidate();
	}

	private void changeCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, currentItem);
	}
}
