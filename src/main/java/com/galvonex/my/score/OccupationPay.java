/*
 * Shows the insurer's payment page for one policy application in a WebView and closes itself once
 * payment reaches the callback address. onCreate reads price, notice number, policy application
 * number and product name from the launching intent, binds the WebView, then calls RequestUrl.
 * RequestUrl has AssembleData build a signed form, posts it to the insurer's mobile pay endpoint,
 * and loads the returned HTML into the WebView. A WebViewClient watches each page start and
 * finishes the activity when the URL contains CALLBACKURL.
 */
package com.galvonex.my.score;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.SystemConst;
import com.galvonex.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;

public class OccupationPay extends BaseActivity {

	/**
	 * Serves both as the prefix of the POST address and as the base URL of the returned page, so
	 * its relative links resolve against the insurer host.
	 */
	private static final String URL = SystemConst.insurer;
	/**
	 * Matched with contains, so a callback page carrying a query string still closes the activity.
	 */
	private static final String CALLBACKURL = "http://203.0.113.10:8088/EXiang/api/InsurancePayResponse.ashx";// 回调地址，页面跳转到此处时关闭
	
	/**
	 * Keystore file name handed to Util.signData together with KEYSTOREPASSWORD to produce
	 * signValue.
	 */
	private static final String KEYSTOREPATH = "EXV_BIS_IFRONT_PCIS_NBZB_001_PRD.PFX";
	private static final String KEYSTOREPASSWORD = "<KEYSTORE_PASSWORD>";

	/**
	 * Filled from intent extras in onCreate; each is null when the launching intent lacks that
	 * extra.
	 */
	private String Price;
	private String NoticeNo;
	private String ApplyPolicyNo;
	private String ProductName;
	
	private WebView webView;

	HttpResponse httpResponse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		Price = getIntent().getStringExtra("Price");
		NoticeNo = getIntent().getStringExtra("NoticeNo");
		ApplyPolicyNo = getIntent().getStringExtra("ApplyPolicyNo");
		ProductName = getIntent().getStringExtra("ProductName");
		initView();
		initBaseData("订单确认", OccupationPay.this);
		// Must come after initView, because the success callback uses webView.
		RequestUrl();
	}

	private void initView() {
		initBaseView();
		
		webView = (WebView) findViewById(R.id.webView);
	};

	/**
	 * 
	 * 1.拼装请求参数，A:获取签名，B：拼装请求参数数据集合
	 * 2.提交支付请求并在WebView中显示返回页面
	 * 3.支付回调时关闭页面
	 * */
	protected void RequestUrl() {
		// umCode, customerName and currency are fixed here; only product, policy application
		// number, notice number and price vary per launch.
		RequestParams param = AssembleData("80810000", "NBZB", ProductName,
				ApplyPolicyNo, NoticeNo, Price, "CNY");

		HttpUtils http = new HttpUtils();
		// Cache expiry and socket timeout are in milliseconds, so a slow payment server gets up to
		// 120000 ms (two minutes) to answer.
		http.configCurrentHttpCacheExpiry(10000);
		http.configSoTimeout(120000);// 设置超时时间
		// The pay page is decoded as GBK so Chinese text in the response reads correctly; the same
		// charset is given to loadDataWithBaseURL.
		http.configResponseTextCharset("GBK");

		http.send(HttpRequest.HttpMethod.POST, URL + "/npsMobilePay.do", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						WebSettings wSet = webView.getSettings();
						wSet.setBlockNetworkImage(false);
						// The returned page needs JavaScript and images enabled before it is
						// loaded.
						wSet.setJavaScriptEnabled(true);
						webView.loadDataWithBaseURL(URL, response.result, "text/HTML","GBK", null);
						webView.setVerticalScrollBarEnabled(true);
						webView.setVerticalScrollbarOverlay(true);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								return super.shouldOverrideUrlLoading(view, url);

							}
							
							@Override
							public void onPageStarted(WebView view, String url,
									Bitmap favicon) {
								
								// Finishing here, before the callback page renders, means the user
								// never sees it and returns to the previous screen.
								if(url.contains(CALLBACKURL)){
									finish();
								}
								
								super.onPageStarted(view, url, favicon);
							}
							
						});
					}
				});
	}

	private RequestParams AssembleData(String umCode, String customerName,
			String productName, String applyPolicyNo, String businessNo,
			String amount, String currencyNo) {

		// 获取当前的时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		// Eight digits of year, month and day with no separators, taken from the device clock and
		// default time zone.
		String startDate = sDateFormat.format(new Date());

		// 拼接待签名字符串
		StringBuilder stringBuilder = new StringBuilder();
		// The signed text is umCode followed directly by applyPolicyNo with no separator, e.g.
		// "80810000" and "P123" give "80810000P123".
		stringBuilder.append(umCode);
		stringBuilder.append(applyPolicyNo);

		Log.d("PingAn", "签名前 ----- " + stringBuilder.toString());

		// 获取签名值
		String signValue = Util.signData(OccupationPay.this,
				stringBuilder.toString(), KEYSTOREPATH, KEYSTOREPASSWORD);

		// 请求参数
		RequestParams params = new RequestParams();
		// The unsigned text travels with signValue so the server can check the signature over the
		// same string.
		params.addBodyParameter("plainText", stringBuilder.toString());
		params.addBodyParameter("umCode", umCode);
		params.addBodyParameter("businessNo", businessNo);
		params.addBodyParameter("applyPolicyNo", applyPolicyNo);
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("callBackUrl", "http://203.0.113.20:8081/source/EXiang/EXiang/api/InsurancePayResponse.ashx");
		params.addBodyParameter("signValue", signValue);
		params.addBodyParameter("customerName", customerName);
		params.addBodyParameter("productName", productName);
		params.addBodyParameter("currencyNo", currencyNo);
		params.addBodyParameter("amount", amount);
		// returnUrl is sent but left empty.
		params.addBodyParameter("returnUrl", "");

		Log.d("PingAn", "签名后 ----- " + signValue);

		return params;
	}
}
