/*
 * Animates a prize wheel on the main thread. mSpinRunnable re-posts itself about every 16 ms, and
 * each step() does one of two things. Before luckyEnd, it advances mStartAngle by a speed that
 * ramps linearly to 720°/s. After luckyEnd, it follows a precomputed deceleration curve that ends
 * on the target sector. onDraw only reads mStartAngle and the prize names, drawing sector i from
 * mStartAngle + i × sweep. Detaching stops the frame loop, and reattaching restarts it while a
 * spin is in progress.
 */
package com.galvonex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 抽奖转盘
 * 
 * The sectors are laid clockwise from the pointer at the top. luckyStart(index, handler) makes
 * the wheel speed up and turn; luckyEnd() (callable from any thread) makes it slow down and stop
 * with sector index under the pointer, after which the message 500 is sent to the handler and
 * isStart() turns false.
 */
public class LuckyPanView extends View {

	/** 转盘停止后发给handler的消息 */
	private static final int MSG_END = 500;
	/** 最高转速（度/秒） */
	private static final float MAX_SPEED = 720f;
	/** 加速时间（毫秒） */
	private static final long SPEED_UP_TIME = 500;
	/** 减速时间（毫秒） */
	private static final long SLOW_DOWN_TIME = 3000;
	/**
	 * The delay between frames in milliseconds, roughly 60 frames per second.
	 */
	private static final long FRAME = 16;

	private static final int[] SECTOR_COLORS = new int[] { 0xFFFFC300, 0xFFF17E01 };

	/**
	 * setAward replaces the whole array and never stores null. onDraw copies the reference once,
	 * so one frame never mixes two arrays.
	 */
	private volatile String[] mStrs = new String[0];

	/** 第0个扇形的起始角度（画布角度，0为3点钟方向，顺时针） */
	private float mStartAngle = 0;
	/**
	 * Cleared only when the deceleration finishes; while it is false, step() returns at once,
	 * which ends the frame loop.
	 */
	private volatile boolean isStart = false;
	/**
	 * Read on every frame; the first frame that sees it true starts the deceleration.
	 */
	private volatile boolean isShouldEnd = false;
	/**
	 * Makes sure beginSlowDown computes the stopping distance only once per spin.
	 */
	private boolean isSlowingDown = false;
	private int mTargetIndex;
	private Handler mHandler;

	private long mSpinStart;
	private long mLastFrame;
	/** 减速段：起始角度、总转角、开始时间 */
	private float mSlowFrom, mSlowDistance;
	private long mSlowStart;

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final Path mPath = new Path();

	private final Runnable mSpinRunnable = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xFFE6434A);
	}

	/**
	 * 设置各扇形的奖项名称
	 */
	public void setAward(String[] strs) {
		mStrs = strs == null ? new String[0] : strs;
		postInvalidate();
	}

	/**
	 * 开始转动，最终停在第index个扇形
	 */
	public void luckyStart(int index, Handler handler) {
		mTargetIndex = index;
		mHandler = handler;
		isShouldEnd = false;
		isSlowingDown = false;
		isStart = true;
		mSpinStart = SystemClock.uptimeMillis();
		// mLastFrame starts equal to mSpinStart, so the first step turns the wheel by about zero
		// degrees.
		mLastFrame = mSpinStart;
		// Removing any pending frame first keeps a restart from running two frame loops at once.
		mUiHandler.removeCallbacks(mSpinRunnable);
		mUiHandler.post(mSpinRunnable);
	}

	/**
	 * 开始减速并停在luckyStart给出的扇形上；可在任意线程调用
	 */
	public void luckyEnd() {
		isShouldEnd = true;
	}

	/**
	 * 转盘是否还在转动
	 */
	public boolean isStart() {
		return isStart;
	}

	private int sectorCount() {
		// With no names set, the wheel still draws six blank sectors, and the target index is
		// taken modulo the same count.
		return mStrs.length > 0 ? mStrs.length : 6;
	}

	/**
	 * 每帧更新角度（主线程）
	 */
	private void step() {
		if (!isStart) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (isShouldEnd && !isSlowingDown) {
			beginSlowDown(now);
		}
		if (isSlowingDown) {
			// t runs from 0 to 1 over the 3000 ms. The curve s = D(2t − t²) starts at speed 2D/T
			// and falls linearly to 0 at t = 1.
			float t = (now - mSlowStart) / (float) SLOW_DOWN_TIME;
			if (t >= 1f) {
				// The last frame jumps exactly to the precomputed end angle, which puts the target
				// sector's centre under the pointer.
				mStartAngle = normalize(mSlowFrom + mSlowDistance);
				isStart = false;
				isShouldEnd = false;
				isSlowingDown = false;
				invalidate();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_END);
				}
				return;
			}
			// 匀减速：s = D * (2t - t^2)
			mStartAngle = normalize(mSlowFrom + mSlowDistance * (2 * t - t * t));
		} else {
			// The angle is advanced by speed times the real elapsed time, so a late frame still
			// moves the right distance: at 720°/s, a 16 ms frame turns 11.52°.
			mStartAngle = normalize(mStartAngle + currentSpeed(now) * (now - mLastFrame) / 1000f);
		}
		mLastFrame = now;
		invalidate();
		mUiHandler.postDelayed(mSpinRunnable, FRAME);
	}

	private float currentSpeed(long now) {
		long spun = now - mSpinStart;
		if (spun >= SPEED_UP_TIME) {
			return MAX_SPEED;
		}
		// The speed ramps linearly: 250 ms after luckyStart it is 720 × 250 / 500 = 360°/s.
		return MAX_SPEED * spun / SPEED_UP_TIME;
	}

	/**
	 * 按当前转速匀减速，转角补到目标扇形的中线正对指针（顶部270度）
	 */
	private void beginSlowDown(long now) {
		isSlowingDown = true;
		// A floor of 180°/s keeps an early luckyEnd from stopping the wheel almost in place.
		float speed = Math.max(currentSpeed(now), MAX_SPEED / 4);
		float sweep = 360f / sectorCount();
		// Folds any index, negative ones included, into range: -1 with six sectors gives 5.
		int index = ((mTargetIndex % sectorCount()) + sectorCount()) % sectorCount();
		float target = normalize(270f - (index + 0.5f) * sweep);
		// Stopping naturally from speed v over T takes vT/2 degrees (1080° at 720°/s), and extra
		// (0–360°) tops this up to reach the target. Example with six sectors and index 2: target
		// = 270 − 2.5 × 60 = 120. From a start angle of 30, end is 1110 and extra =
		// normalize(−990) = 90. The total distance is 1170, and 30 + 1170 normalizes to 120.
		// Sector 2 then spans 240–300, with its centre at the top (270).
		float natural = speed * SLOW_DOWN_TIME / 1000f / 2f;
		float end = mStartAngle + natural;
		float extra = normalize(target - end);
		mSlowFrom = mStartAngle;
		mSlowDistance = natural + extra;
		mSlowStart = now;
	}

	private static float normalize(float angle) {
		angle = angle % 360f;
		return angle < 0 ? angle + 360f : angle;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops posting frames for a view that is no longer attached; isStart stays true, so
		// onAttachedToWindow can resume the spin.
		mUiHandler.removeCallbacks(mSpinRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStart) {
			mUiHandler.removeCallbacks(mSpinRunnable);
			mUiHandler.post(mSpinRunnable);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// An UNSPECIFIED dimension can measure as 0; the larger side is then used so the wheel
		// does not collapse to nothing.
		if (width == 0) {
			width = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(width, height);
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Example: a 300 px diameter gives a 10 px border and a 140 px wheel radius. The ring is
		// drawn at radius 145 with a 10 px stroke, so it covers 140 to 150.
		float border = diameter / 30f;
		float radius = diameter / 2f - border;
		mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);

		String[] strs = mStrs;
		int count = sectorCount();
		float sweep = 360f / count;
		float angle = mStartAngle;
		for (int i = 0; i < count; i++) {
			mArcPaint.setColor(SECTOR_COLORS[i % 2]);
			canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
			// Sectors beyond the end of the names array, or with a null name, are coloured but
			// left blank.
			if (i < strs.length && strs[i] != null) {
				drawText(canvas, angle, sweep, radius, strs[i]);
			}
			angle += sweep;
		}

		mBorderPaint.setStrokeWidth(border);
		canvas.drawCircle(cx, cy, radius + border / 2f, mBorderPaint);

		// 顶部指针
		float pointer = diameter / 16f;
		mPath.reset();
		// The pointer is a triangle whose base lies on the outer edge of the border. Its tip
		// reaches diameter/16 px inside the sectors' edge (18.75 px on a 300 px wheel).
		mPath.moveTo(cx - pointer / 2f, cy - radius - border);
		mPath.lineTo(cx + pointer / 2f, cy - radius - border);
		mPath.lineTo(cx, cy - radius + pointer);
		mPath.close();
		mArcPaint.setColor(0xFFE6434A);
		canvas.drawPath(mPath, mArcPaint);
	}

	/**
	 * 沿扇形外沿的弧线画奖项名称
	 */
	private void drawText(Canvas canvas, float startAngle, float sweep, float radius, String text) {
		// mPath is shared with the pointer drawing, so it is reset here and again before the
		// pointer is drawn.
		mPath.reset();
		mPath.addArc(mRange, startAngle, sweep);
		// The text is at most 16 sp, and smaller on small wheels (radius / 6).
		float textSize = Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()), radius / 6f);
		mTextPaint.setTextSize(textSize);
		float arcLength = (float) (Math.PI * radius * sweep / 180);
		float textWidth = mTextPaint.measureText(text);
		// Text wider than 90% of the arc is scaled down in proportion. A 140 px radius and 60°
		// sweep give an arc of about 146.6 px, so any label over about 131.9 px shrinks. The width
		// check also avoids dividing by zero.
		if (textWidth > arcLength * 0.9f && textWidth > 0) {
			mTextPaint.setTextSize(textSize * arcLength * 0.9f / textWidth);
		}
		// The arc runs clockwise, so the radius/5 vertical offset moves the text from the rim
		// toward the centre.
		canvas.drawTextOnPath(text, mPath, 0, radius / 5f, mTextPaint);
	}
}
