/*
 * Draws a progress ring in three passes. First comes the whole unreached circle, then the reached
 * arc from 12 o'clock clockwise on top of it, then the percentage centred inside. The label
 * shrinks when it would cross the ring. Sizes and colours come from styled attributes read once in
 * the constructor. A single Paint is reconfigured for each pass, so each pass sets every property
 * it relies on.
 */
package com.galvonex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galvonex.home.R;

/**
 * 带数字的圆形进度条：画一个圆环，已达到的部分用另一种颜色，中间显示百分比
 * 
 * setProgress may be called from any thread: the value is stored and the view redrawn through
 * postInvalidate.
 */
public class RoundProgressBarWidthNumber extends View {

	/**
	 * The progress_text_visibility attribute is compared with this value; the text is drawn only
	 * when it reads 0, which is also the default.
	 */
	private static final int VISIBLE = 0;
	private static final int MAX = 100;

	private int mRadius;
	private int mReachedColor;
	private int mUnReachedColor;
	private int mReachedBarHeight;
	private int mUnReachedBarHeight;
	private int mTextColor;
	private int mTextSize;
	private int mTextOffset;
	private boolean mIfDrawText = true;

	private volatile int mProgress = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
		mRadius = (int) a.getDimension(R.styleable.RoundProgressBarWidthNumber_radius, dp(40));
		mReachedColor = a.getColor(R.styleable.RoundProgressBarWidthNumber_progress_reached_color, 0xFFFC00D1);
		mUnReachedColor = a.getColor(R.styleable.RoundProgressBarWidthNumber_progress_unreached_color, 0xFFD3D6DA);
		mReachedBarHeight = (int) a.getDimension(R.styleable.RoundProgressBarWidthNumber_progress_reached_bar_height, dp(3));
		mUnReachedBarHeight = (int) a.getDimension(R.styleable.RoundProgressBarWidthNumber_progress_unreached_bar_height, dp(3));
		// The text colour falls back to the reached colour when the attribute is absent.
		mTextColor = a.getColor(R.styleable.RoundProgressBarWidthNumber_progress_text_color, mReachedColor);
		mTextSize = (int) a.getDimension(R.styleable.RoundProgressBarWidthNumber_progress_text_size, sp(14));
		mTextOffset = (int) a.getDimension(R.styleable.RoundProgressBarWidthNumber_progress_text_offset, dp(4));
		mIfDrawText = a.getInt(R.styleable.RoundProgressBarWidthNumber_progress_text_visibility, VISIBLE) == VISIBLE;
		// The TypedArray is recycled once every value has been copied into fields.
		a.recycle();
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置进度（0-100），可在任意线程调用
	 */
	public void setProgress(int progress) {
		// Clamps to 0–100: 150 is stored as 100 and −5 as 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int barHeight = Math.max(mReachedBarHeight, mUnReachedBarHeight);
		// The stroke is centred on the circle, so half the bar sticks out on each side, and the
		// full bar height is added once to the diameter. A 120 px radius and a 9 px bar need 249
		// px plus padding. resolveSize then fits this to the parent's limits.
		int width = mRadius * 2 + barHeight + getPaddingLeft() + getPaddingRight();
		int height = mRadius * 2 + barHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The volatile field is read once, so the arc and the text show the same value even if
		// setProgress runs mid-draw.
		int progress = mProgress;
		int barHeight = Math.max(mReachedBarHeight, mUnReachedBarHeight);
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 圆环不超出控件
		float maxRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - barHeight / 2f;
		// If the parent gave less room than requested, the ring shrinks so its stroke stays inside
		// the padding.
		float radius = Math.min(mRadius, maxRadius);
		if (radius <= 0) {
			return;
		}

		// 未达到部分：整个圆
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mUnReachedColor);
		mPaint.setStrokeWidth(mUnReachedBarHeight);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// 已达到部分：从顶部顺时针
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mReachedColor);
		mPaint.setStrokeWidth(mReachedBarHeight);
		// For example, 45% gives a 162° sweep.
		float sweepAngle = progress * 360f / MAX;
		canvas.drawArc(mArcRect, -90, sweepAngle, false, mPaint);

		if (mIfDrawText) {
			String text = progress + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// 文字与圆环之间至少留出mTextOffset
			float room = 2 * (radius - barHeight / 2f - mTextOffset);
			float textWidth = mPaint.measureText(text);
			if (room > 0 && textWidth > room) {
				mPaint.setTextSize(mTextSize * room / textWidth);
			}
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// ascent is negative and descent positive, so this baseline puts the text's vertical
			// middle on cy. With ascent −30 and descent 8, the baseline is at cy + 11.
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}
}
