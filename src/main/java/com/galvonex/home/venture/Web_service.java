/*
 * Shows one page from a fixed list of web addresses in a ProgressWebView, chosen by the url index
 * extra and titled by the name extra of the starting intent. initData must run before initView,
 * because initView loads the url that initData sets. The toolbar back button sends a back key to
 * onKeyDown, which steps back through page history before leaving, while the 返回 button closes the
 * screen at once. onDestroy detaches the web view and destroys it.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.SystemConst;
import com.galvonex.view.ProgressWebView;

public class Web_service extends BaseActivity {
    private String M_district;
    /**
     * Indexed by the url extra, so callers' index numbers refer to the order of these entries.
     */
    private String[] url_list = {SystemConst.yz_gov, SystemConst.gov_consult,
            SystemConst.medical_service, SystemConst.traffic_violation,
            SystemConst.estate_fund1, SystemConst.estate_fund2,
            SystemConst.marry, SystemConst.passport, SystemConst.train_ticket,
            SystemConst.social_security, SystemConst.flight, SystemConst.hotel,
            SystemConst.foods, SystemConst.public_fund, SystemConst.accountant,
            SystemConst.baby_name, SystemConst.love_learning};
    private ProgressWebView mWebView;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        M_district = getString(R.string.yinzhou);
        // 初始化数据
        initBaseView();
        initData();
        txtTitle.setText(title);
        btnPublish.setText("返回");
        // Closes without stepping back through page history and plays a slide-out animation.
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });
        btnPublish.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic back press, so this button follows the same page-history rule as the
                // hardware back key.
                KeyEvent newEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, newEvent);
            }
        });
        initView();
    }

    private void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.webView);

        // 显示页面的缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this view, and tel links go to another app
                // through ACTION_VIEW. A link with any other scheme is not loaded.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }else if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 隐藏页面的缩放按钮
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // 使用宽视口
        mWebView.getSettings().setUseWideViewPort(true);
        // 按概览模式缩放页面以适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 设置支持javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);

        // url is set by initData, which onCreate calls before initView.
        mWebView.loadUrl(url);
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("name");
        // A missing url extra falls back to index 0, the first entry.
        url = url_list[intent.getIntExtra("url", 0)];
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // WebView.destroy expects the view to be out of the view hierarchy, so it is removed
            // from its parent first. Its clients are cleared and JavaScript is turned off before
            // it is destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, back goes to the previous page and the key is consumed;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
