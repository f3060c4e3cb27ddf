/*
 * Draws the image as a centred circle. onDraw asks prepareShader for a BitmapShader that scales
 * the drawable to cover the padded area, fills a circle inset by the border width with it, then
 * strokes the border ring. The shader is rebuilt only when the drawable or inner size changes, and
 * drawables that are not bitmaps are first rendered to one by toBitmap.
 */
package com.galvonex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvonex.home.R;

/**
 * 圆形头像：图片裁成圆形（居中铺满），外面画一圈边框
 */
public class AvatarView extends ImageView {

	private int mBorderColor;
	private int mBorderWidth;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private Drawable mShaderDrawable;
	private Bitmap mBitmap;
	private int mShaderWidth, mShaderHeight;

	public AvatarView(Context context) {
		this(context, null);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
		mBorderColor = a.getColor(R.styleable.AvatarView_border_color, Color.WHITE);
		// Border colour defaults to white and width to 2 dp in pixels when the attributes are
		// absent.
		mBorderWidth = a.getDimensionPixelSize(R.styleable.AvatarView_border_width,
				(int) (2 * getResources().getDisplayMetrics().density + 0.5f));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing, not even the border, is drawn without an image or before the view has an inner
		// area.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float outer = Math.min(width, height) / 2f;
		// With a 100 px square and a 4 px border, outer is 50 and the image circle's radius is 46;
		// the stroke below is centred at 48, so its 4 px width covers 46 to 50.
		float inner = outer - mBorderWidth;

		if (inner > 0 && prepareShader(drawable, width, height)) {
			canvas.drawCircle(cx, cy, inner, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * 图片或大小变了才重建着色器
	 */
	private boolean prepareShader(Drawable drawable, int width, int height) {
		// The cache is keyed on the drawable instance and inner size, so the bitmap and matrix are
		// reused across frames.
		if (drawable == mShaderDrawable && width == mShaderWidth && height == mShaderHeight
				&& mBitmap != null) {
			return true;
		}
		mBitmap = toBitmap(drawable);
		if (mBitmap == null) {
			return false;
		}
		mShaderDrawable = drawable;
		mShaderWidth = width;
		mShaderHeight = height;
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中裁剪铺满
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		// Taking the larger ratio makes the bitmap cover the area, cropping the longer side: a
		// 200x100 bitmap in a 100x100 area scales by 1 and shifts left 50 px, showing its middle
		// half. Padding is added because the shader works in view coordinates.
		float scale = Math.max(width / bw, height / bh);
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(getPaddingLeft() + (width - bw * scale) / 2f,
				getPaddingTop() + (height - bh * scale) / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		return true;
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size are rendered at the view's full size; null is
		// returned when neither size is positive, and onDraw then skips the image.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
