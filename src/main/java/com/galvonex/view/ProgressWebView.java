/*
 * Adds a thin horizontal ProgressBar as a child of the WebView and drives it from
 * onProgressChanged. While a page loads, the bar is shown with the current value; at 100 it is
 * hidden. WebView children scroll with the page, so onScrollChanged moves the bar to the current
 * scroll offset each time.
 */
package com.galvonex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView：页面加载时顶部显示一条细进度条，加载完成后隐藏
 * 
 * The bar follows the WebChromeClient set here; a screen that sets its own WebChromeClient
 * replaces it, and the bar then stays hidden.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setMax(100);
		// The + 0.5 rounds to the nearest pixel: 3 × 1.5 = 4.5 gives 5.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		// WebView lays out its children as an AbsoluteLayout, so these params place the bar full
		// width at x 0, y 0.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setVisibility(View.GONE);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only exactly 100 hides the bar; any lower value shows it again, so the next page
				// load brings it back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 进度条固定在可见区域顶部
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
