/*
 * Shows a web page in a ProgressWebView, signing in by appending the saved phone and password,
 * each Base64-encoded, to the query string. The back key and the title-bar back button step
 * through web history before leaving, and a separate 返回 button closes the screen directly.
 * onDestroy detaches the view and destroys it.
 */
package com.galvonex.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;

import com.galvonex.home.R;
import com.galvonex.home.BaseActivity;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.SPUtil;
import com.galvonex.view.ProgressWebView;

public class CY3 extends BaseActivity {

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galvonex.home.R.layout.activity_webview);
		initBaseView();

		txtTitle.setText("积分入学");
		btnPublish.setText("返回");

		// Closes the screen at once, skipping web history, with a slide-out animation.
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				CY3.this.overridePendingTransition(
						com.galvonex.home.R.anim.in_from_left, com.galvonex.home.R.anim.out_to_right);
			}
		});

		btnPublish.setVisibility(View.VISIBLE);

		// Sends a synthetic back key so the title-bar button follows the same history logic as the
		// hardware key.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});

		mWebView = (ProgressWebView) findViewById(com.galvonex.home.R.id.webView);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient());
		// setDisplayZoomControls only exists from API 11; this keeps pinch zoom while hiding the
		// on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js

		// Reads the login saved under M_Phone and M_Pwd; getBytes uses the platform default
		// charset before encoding.
		SPUtil sp_remenber = new SPUtil(this, "Remenber", 0);
		String phone = sp_remenber.get("M_Phone");
		String pwd = sp_remenber.get("M_Pwd");
		String encodedPhone = Base64Encoder.GetEncoded(phone.getBytes());
		String encodedPwd = Base64Encoder.GetEncoded(pwd.getBytes());

		mWebView.loadUrl(com.galvonex.util.SystemConst.yz + "/?m=2&uid=" + encodedPhone + "&pwd=" + encodedPwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returns true after stepping back in web history; once there is no history, default
		// handling closes the screen.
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

		// Detaches the clients, turns off JavaScript and removes the view from its parent before
		// destroy.
		if (mWebView != null) {
			mWebView.setWebViewClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
