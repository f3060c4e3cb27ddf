/*
 * Loads and shows one article whose Ar_Id comes from the launching Intent. getData encrypts the id
 * and posts it, with this activity receiving both the reply and any HTTP exception. On code
 * "000000", getIOAuthCallBackRequest decrypts the reply and fills the title, content, date, view
 * count and remark, and it starts loading the picture. Exceptions and failure codes show a retry
 * view that reruns initData.
 */
package com.galvonex.home.psychology;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class ArticleDetails extends BaseActivity {

	private ImageView pic;
	private String Ar_Id;
	private TextView content,time,clickcount,remark;
	private GetPsychlogy p;
	private LinearLayout layout;
	private String M_district = "";
	/**
	 * Base address for the article picture; the Ar_Pic path from the response is appended to it.
	 */
	private String URL = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articledetail);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		initView();
		initData();
	}
	private void initData() {
		p = new GetPsychlogy();
		Ar_Id = this.getIntent().getStringExtra("Ar_Id");
		getData();
	}
	private void getData() {
		if (NetWorkCenter.isNetworkConnected(ArticleDetails.this)) {
			showLoading(104);
			// The request body is plain "key=value" text that is encrypted before posting; for
			// example, an Ar_Id of 12 becomes "Ar_Id=12" first.
			String STEXTValue = "Ar_Id=" + Ar_Id;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(ArticleDetails.this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXArticle.ashx", "getArticleInfo",
					STEXTValue);

		} else {
			showLoading(102);
		}

	}

	private void initView() {
		initBaseView();
		txtTitle.setEms(10);
		content = (TextView) findViewById(R.id.articledetail_content);
		time = (TextView) findViewById(R.id.articledetail_time);
		clickcount = (TextView) findViewById(R.id.articledetail_clickcount);
		pic = (ImageView) findViewById(R.id.articledetail_pic);
		// The hint view and the layout must be bound before getData calls showLoading, which
		// touches both.
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		layout = (LinearLayout) findViewById(R.id.layout);
		remark = (TextView) findViewById(R.id.articledetail_remark);
	}
	/**
	 * 101 shows the article, 102 a network error, 103 a load failure and 104 the loading
	 * indicator. Both retry paths rerun initData, which reads Ar_Id again and resends the request.
	 */
	private void showLoading(int what) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (what) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView
					.loadFailure(new ErrorHintView.OperateListener() {

						@Override
						public void operate() {
							showLoading(104);
							initData();
						}
					});
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		}
	}

	
	/**
	 * Any HTTP failure reported by XUtilsPost ends in the failure view with its retry.
	 */
	public void throwException(HttpException ex, String msg) {
		showLoading(103);
	}

	
	public void getIOAuthCallBackRequest(String response, String msg) {
		// The layout is made visible before parsing, so an ABNORMAL decrypt result leaves it
		// showing with nothing filled in.
		showLoading(101);
		try {
			JSONObject obj;
			String SDESValue = EncryptUtil.decryptSecret(response);
			if (SDESValue.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					obj = new JSONObject(SDESValue);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						JSONObject jsonObj = obj.getJSONObject("RspMsg");
							String Ar_Title = jsonObj.getString("Ar_Title");
							String ClickCount = jsonObj.getString("Ar_CilckCount");
							String Ar_Content = jsonObj.getString("Ar_Content");
							// Keeps the first ten characters of the time. A shorter value throws,
							// and the catch below turns that into the failure view.
							String Ar_Time = jsonObj.getString("Ar_Time").substring(0, 10);
							String Ar_Pic = jsonObj.getString("Ar_Pic");
							// Marquee-scrolling title for long article names
							txtTitle.setFocusableInTouchMode(true);
							txtTitle.setFocusable(true);
							txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							txtTitle.setSingleLine(true);
							txtTitle.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
							initBaseData(Ar_Title, ArticleDetails.this);
							
							
							content.setText(Ar_Content);
							time.setText("发布于"+Ar_Time);
							clickcount.setText("已有"+ClickCount+"人浏览");
							// A JSON null read with getString comes back as the text "null", so
							// "无" is shown instead.
							if(jsonObj.getString("Remark").equals("null")){
								remark.setText("无");
							}else{
								remark.setText(jsonObj.getString("Remark"));
							}
							
							// The app's one request queue loads the picture; a new image cache is
							// made each time the response is handled.
							ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),new BitmapCache());
							// image_loss is shown both while the picture loads and if loading
							// fails.
							ImageLoader.ImageListener listener = ImageLoader.getImageListener(pic,
									R.drawable.image_loss, R.drawable.image_loss);
							imageLoader.get(URL+Ar_Pic, listener);
						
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
