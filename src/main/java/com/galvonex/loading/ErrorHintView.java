/*
 * Builds its two child panels in code: a centered loading panel with a spinner and text, and a
 * hint panel with a message and a retry button, both hidden at first. Each public state method
 * first chooses which panel is visible and then sets this view's own visibility. hideLoading hides
 * the whole view, and the other states show it. A state's listener is kept until the next state
 * replaces it, and the retry button calls it.
 */
package com.galvonex.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示控件：加载中、暂无数据、网络异常、加载失败
 * 
 * The screens lay it over their content (id hintView). Every state shows the view itself, so a
 * state called after setVisibility(View.GONE) still appears; hideLoading hides it again.
 */
public class ErrorHintView extends FrameLayout {

	private LinearLayout loadingLayout;// 加载中
	private LinearLayout hintLayout;// 提示文字和重试按钮
	private TextView hintText;
	private Button retryBtn;
	/**
	 * Set by showHint; it is null after noData, so a tap at that point does nothing.
	 */
	private OperateListener mOperateListener;

	public ErrorHintView(Context context) {
		super(context);
		init(context);
	}

	public ErrorHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ErrorHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(context);
		// The spinner is fixed at 40dp square.
		loadingLayout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
		TextView loadingText = newText(context);
		loadingText.setText("正在加载...");
		loadingLayout.addView(loadingText, wrap());
		addView(loadingLayout, center);

		hintLayout = new LinearLayout(context);
		hintLayout.setOrientation(LinearLayout.VERTICAL);
		hintLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		hintText = newText(context);
		hintLayout.addView(hintText, wrap());
		retryBtn = new Button(context);
		retryBtn.setText("重试");
		LinearLayout.LayoutParams btnParams = wrap();
		btnParams.topMargin = dp(10);
		hintLayout.addView(retryBtn, btnParams);
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOperateListener != null) {
					mOperateListener.operate();
				}
			}
		});
		// Gives the hint panel its own copy of the centered params instead of the instance already
		// used by loadingLayout.
		addView(hintLayout, new LayoutParams(center));

		loadingLayout.setVisibility(View.GONE);
		hintLayout.setVisibility(View.GONE);
	}

	private LinearLayout.LayoutParams wrap() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, dp(8), 0, 0);
		return tv;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.75, dp(10) is 17.5 + 0.5 = 18.0, giving 18
		// where plain truncation would give 17.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 隐藏加载中及所有提示
	 */
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		hintLayout.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}

	/**
	 * 加载中
	 */
	public void loadingData() {
		hintLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 暂无数据
	 */
	public void noData() {
		showHint("暂无数据", null);
	}

	/**
	 * 网络异常
	 */
	public void netError(OperateListener listener) {
		showHint("网络连接失败", listener);
	}

	/**
	 * 加载失败
	 */
	public void loadFailure(OperateListener listener) {
		showHint("加载失败", listener);
	}

	private void showHint(String text, OperateListener listener) {
		mOperateListener = listener;
		hintText.setText(text);
		// The retry button appears only when there is a listener to call; noData passes null, so
		// the button is hidden.
		retryBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		// The loading panel is hidden so the spinner and a hint never show together.
		loadingLayout.setVisibility(View.GONE);
		hintLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 重试操作
	 */
	public interface OperateListener {
		void operate();
	}
}
