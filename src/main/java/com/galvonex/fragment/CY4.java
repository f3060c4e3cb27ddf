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
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;
import com.galvonex.view.ProgressWebView;

/**
 * e积分：模拟自评（积分页面的自评模式 m=1，与 CY3 积分入学 m=2 同一页面）
 */
public class CY4 extends BaseActivity {

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cy4);
		initBaseView();

		txtTitle.setText("模拟自评");
		btnPublish.setText("返回");

		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				CY4.this.overridePendingTransition(R.anim.in_from_left,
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
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});

		mWebView = (ProgressWebView) findViewById(R.id.webView);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient());
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js

		// 与 CY3 相同，以记住的手机号和密码（Base64）登录积分页面
		SPUtil sp_remenber = new SPUtil(this, "Remenber", 0);
		String phone = sp_remenber.get("M_Phone");
		String pwd = sp_remenber.get("M_Pwd");
		String encodedPhone = Base64Encoder.GetEncoded(phone.getBytes());
		String encodedPwd = Base64Encoder.GetEncoded(pwd.getBytes());

		mWebView.loadUrl(SystemConst.yz + "/?m=1&uid=" + encodedPhone + "&pwd=" + encodedPwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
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
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
