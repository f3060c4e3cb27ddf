/*
 * Full-screen web page. onCreate sets the title from title(), shows a 返回 button that closes the
 * page with a slide-right animation, configures the ProgressWebView and loads address().
 * Subclasses change only title() and address(), which onCreate calls once each. The title-bar back
 * button and the hardware back key both pass through onKeyDown, which steps back in the page
 * history first. onDestroy detaches the WebView and destroys it.
 */
package com.galvonex.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.view.ProgressWebView;

/**
 * 首页轮播图链接页面：显示 HomeFragment 传来的 "homelink" 地址。CY4、CY5 是同样的网页页面，只换标题和地址。
 */
public class CY2 extends BaseActivity {

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initBaseView();

		txtTitle.setText(title());
		btnPublish.setText("返回");

		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so that the closing transition uses these animations
				// instead of the default ones.
				CY2.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		btnPublish.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先在网页内后退，没有历史时关闭页面
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				// Sends a synthetic back-key press so a tap follows the same history-first rule as
				// the hardware key.
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});

		mWebView = (ProgressWebView) findViewById(R.id.webView);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// setDisplayZoomControls exists only from API 11; pinch zoom stays on while the on-screen
		// zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js

		mWebView.loadUrl(address());
	}

	/** 页面标题 */
	protected String title() {
		return "详情";
	}

	/** 页面地址：HomeFragment 传来的轮播图链接 */
	protected String address() {
		// Returns null when the starting intent has no "homelink" extra.
		return getIntent().getStringExtra("homelink");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only a back key with page history is consumed here; any other key, or back on the first
		// page, goes to BaseActivity's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {

		if (mWebView != null) {
			mWebView.setWebViewClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			// The WebView is taken out of its parent before destroy(), since a WebView should not
			// be destroyed while still attached.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
