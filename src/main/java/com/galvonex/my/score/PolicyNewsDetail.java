/*
 * Detail screen for one policy news item, driven by intent extras read in onCreate. initData picks
 * the title-bar text from pn_type and pn_childType and shows an attachment link when pn_filePath
 * is set. It then shows either pn_context as plain text or, when pn_id is set, the web page for
 * that id; isEmpty decides both choices. The back button and back key step through web history
 * only while the WebView is showing.
 */
package com.galvonex.my.score;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.SystemConst;
import com.galvonex.view.ProgressWebView;

/**
 * 政策新闻详情
 * 有 pn_id 时正文为网页 PolicyNewsDetail_yz + pn_id，否则（积分页的政策新闻）显示 pn_context 文本；
 * pn_filePath 为附件，点击后用浏览器打开 FILEUPDATE_URL_yz + 路径
 */
public class PolicyNewsDetail extends BaseActivity {

	private TextView title, time, attachment, content;
	private ScrollView contentLayout;
	private ProgressWebView mWebView;

	/**
	 * Each is null when its extra is absent; isEmpty treats null the same as blank text.
	 */
	private String pn_id, pn_title, pn_createTime, pn_context, pn_filePath,
			pn_type, pn_childType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_policynews_detail);
		Intent intent = getIntent();
		pn_id = intent.getStringExtra("pn_id");
		pn_title = intent.getStringExtra("pn_title");
		pn_createTime = intent.getStringExtra("pn_createTime");
		pn_context = intent.getStringExtra("pn_context");
		pn_filePath = intent.getStringExtra("pn_filePath");
		pn_type = intent.getStringExtra("pn_type");
		pn_childType = intent.getStringExtra("pn_childType");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		title = (TextView) findViewById(R.id.policynewsdetail_title);
		time = (TextView) findViewById(R.id.policynewsdetail_time);
		attachment = (TextView) findViewById(R.id.policynewsdetail_file);
		content = (TextView) findViewById(R.id.policynewsdetail_content);
		contentLayout = (ScrollView) findViewById(R.id.policynewsdetail_contentlayout);
		mWebView = (ProgressWebView) findViewById(R.id.webView);
	}

	private void initData() {
		// 标题栏按新闻类型显示
		String typeTitle = "政策详情";
		// Example: pn_type "1" with pn_childType "2" gives 部门赋分政策. Type "1" with any other child
		// type keeps 政策详情, as does an unknown type.
		if ("1".equals(pn_type)) {
			if ("0".equals(pn_childType)) {
				typeTitle = "村（社区）赋分政策";
			} else if ("1".equals(pn_childType)) {
				typeTitle = "镇(街道）赋分政策";
			} else if ("2".equals(pn_childType)) {
				typeTitle = "部门赋分政策";
			}
		} else if ("2".equals(pn_type)) {
			typeTitle = "先进事迹";
		} else if ("3".equals(pn_type)) {
			typeTitle = "动态新闻";
		}
		initBaseData(typeTitle, this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});

		title.setText(pn_title);
		time.setText(pn_createTime);

		// 附件
		if (isEmpty(pn_filePath)) {
			attachment.setVisibility(View.GONE);
		} else {
			attachment.setVisibility(View.VISIBLE);
			// Shows only the file name after the last slash, so "files/doc/a.pdf" gives "a.pdf".
			// Without a slash, lastIndexOf returns -1 and the whole path shows.
			attachment.setText("附件：" + pn_filePath.substring(pn_filePath.lastIndexOf("/") + 1));
			attachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uri.encode with "/" allowed escapes spaces and other characters but keeps
					// the path separators: "files/my doc.pdf" becomes "files/my%20doc.pdf".
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(SystemConst.FILEUPDATE_URL_yz
									+ Uri.encode(pn_filePath, "/")));
					startActivity(intent);
				}
			});
		}

		if (isEmpty(pn_id)) {
			// 没有新闻id：显示文本内容
			mWebView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			content.setText(pn_context);
		} else {
			contentLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
			mWebView.loadUrl(SystemConst.PolicyNewsDetail_yz + pn_id);
		}
	}

	private boolean isEmpty(String s) {
		// Treats null, whitespace-only text and the literal text "null" as empty, so a server
		// value of "null" hides the attachment.
		return s == null || "".equals(s.trim()) || "null".equals(s);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a visible WebView is asked about history; in text mode, back goes straight to
		// BaseActivity's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getVisibility() == View.VISIBLE
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Runs in text mode too, because the WebView is still in the layout even while it is
		// hidden.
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
