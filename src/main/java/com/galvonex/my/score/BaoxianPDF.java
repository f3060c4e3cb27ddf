/*
 * Displays an insurance policy PDF in a WebView, using a policyNo and validateCode passed in the
 * intent. When the network is up, initData posts both values to EXInsuranceOrders.ashx with action
 * searchInsurancePDF; otherwise it shows the network-error view. The reply arrives in
 * getIOAuthCallBackRequest, is decrypted and parsed as JSON, and on RspCod "000000" the WebView
 * loads this class's URL prefix followed by the encoded RspMsg. The retry buttons on the failure
 * and network views rerun initData.
 */
package com.galvonex.my.score;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 保险PDF管理界面
 */
public class BaoxianPDF extends BaseActivity {
	private WebView webview;
	/**
	 * A prefix only; the path returned by the server is appended to it in
	 * getIOAuthCallBackRequest.
	 */
	private String url = SystemConst.insurancePDF_yz;
	private String validateCode,policyNo;
	private static final String APP_CACAHE_DIRNAME = "/webcache"; // WebView缓存目录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		validateCode=getIntent().getStringExtra("validateCode");
		policyNo=getIntent().getStringExtra("policyNo");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		webview = (WebView) findViewById(R.id.webView);
		initWebView();
	}

	// 显示加载的状态
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		webview.setVisibility(View.GONE);

		switch (state) {

		case 101:// 请求成功
			mErrorHintView.hideLoading();
			webview.setVisibility(View.VISIBLE);
			break;
		case 104:// 正在请求
			mErrorHintView.loadingData();
			break;
		case 103:// 加载数据失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 设置正在请求的状态
					showLoading(104);
					// 重新加载数据
					initData();
				}
			});
			break;
		case 105:// 没有数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;

		case 102:// 网络异常
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 设置正在请求的状态
					showLoading(104);
					// 重新加载数据
					initData();
				}
			});
			break;
		}
	}

	private void initData() {
		initBaseData("PDF文档",this);
		if (NetWorkCenter.isNetworkConnected(this)) {
			// 设置正在请求的状态
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Lists the parameter names for doPost alongside the map that holds their values.
			String[] paramNames = {"policyNo", "validateCode"};
			hashMap.put("policyNo", policyNo);
			hashMap.put("validateCode", validateCode);
			doPost("EXInsuranceOrders.ashx",
					"searchInsurancePDF", hashMap, paramNames);
		} else {
			showLoading(102);
		}
	}

	private void initWebView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control获取数据
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		// A single directory under the app's private files folder serves as both the WebView
		// database path and its app cache path.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		webview.getSettings().setDatabasePath(cacheDirPath);
		webview.getSettings().setAppCachePath(cacheDirPath);
		webview.getSettings().setAppCacheEnabled(true);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The WebView is shown before the reply is checked, so the failure branches below must
		// switch the view back.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// This result is only printed, leaving the WebView visible with nothing loaded.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					// 第一层解析数据获取
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						String RspMsg = obj.getString("RspMsg");
						// Passing "/" as allowed keeps path separators, so an RspMsg of "a
						// b/c.pdf" is appended as "a%20b/c.pdf".
						webview.loadUrl(url + Uri.encode(RspMsg, "/"));
						break;
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}
}
