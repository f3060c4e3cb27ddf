/*
 * Shows the signed-in member's shop card. On start it posts one encrypted request for the shop
 * record, then fills the card from the decrypted reply. What the card offers depends on the
 * record: with no shop it shows the apply button, a pending or failed review reworks that button,
 * and an approved shop shows the entry button to the goods page. showLoading switches between the
 * loading, error, no-data and content views, and its retry handlers rerun getData. The shop id
 * from the reply is saved to the "Info" preferences.
 */
package com.galvonex.my.shop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopInfo extends BaseActivity {
	private ImageView img;
	private TextView name, address, clickcount;
	private Button apply;
	private Button into;
	private RelativeLayout layout, timelayout, contentlayout, phonelayout;
	private String M_district = "";
	/**
	 * Base address for shop pictures; the reply's s_Pic path is appended to it.
	 */
	private String URL = "";
	/**
	 * Paging is fixed: the request asks for page 1 with a PAGECOUNT of 1.
	 */
	private int page = 1;
	private String pageCount = "1";
	/**
	 * Content container; only state 101 makes it visible, and every other state hides it.
	 */
	private LinearLayout layout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shopinfo);
		M_district = getString(R.string.yinzhou);
		// The image base address is set before getData, because the reply handler builds picture
		// addresses from it.
		URL = SystemConst.UPDATE_URL_yz;

		// initView must run first, because showLoading, which getData calls, uses layout1.
		initView();
		getData();
	}

	private void getData() {
		// Sets the title ("My shop") through the base class before any request.
		initBaseData("我的店铺",this);

		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// The query is built in plain form, with ShopType_id sent empty. It is then encrypted
			// with EncryptUtil.requestSecret and posted to action getShopInfo.
			String STEXTValue = "MID=" + MID + "&ShopType_id=&PAGE=" + page
					+ "&PAGECOUNT=" + pageCount;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			// The reply comes back to getIOAuthCallBackRequest on this activity, and any HTTP
			// failure comes back to throwException.
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXShops.ashx", "getShopInfo",
					STEXTValue);
		} else {
			// Without a connection no request is made; the network-error view offers a retry that
			// reruns getData.
			showLoading(102);
		}
	}

	private void initView() {
		this.initBaseView();

		into = (Button) findViewById(R.id.myshopinfo_into);
		into.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToActivityUtil.toNextActivity(MyShopInfo.this,
						MyShopGoods.class);
			}
		});

		apply = (Button) findViewById(R.id.myshopinfo_apply);
		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToActivityUtil.toNextActivity(MyShopInfo.this,
						ShopApply.class);
			}
		});
		layout = (RelativeLayout) findViewById(R.id.shopinfo_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ToActivityUtil.toNextActivity(MyShopInfo.this,
						MyShopSeller.class);
			}
		});
		timelayout = (RelativeLayout) findViewById(R.id.shopinfo_layoutTime);
		// The time, description and phone rows are hidden on this screen.
		timelayout.setVisibility(View.GONE);
		contentlayout = (RelativeLayout) findViewById(R.id.shopinfo_layoutContent);
		contentlayout.setVisibility(View.GONE);
		phonelayout = (RelativeLayout) findViewById(R.id.shopinfo_layoutPhone);
		phonelayout.setVisibility(View.GONE);
		img = (ImageView) findViewById(R.id.myshopinfo_img);
		name = (TextView) findViewById(R.id.myshopinfo_name);
		address = (TextView) findViewById(R.id.myshopinfo_address);
		clickcount = (TextView) findViewById(R.id.myshopinfo_clickcount);

		layout1=(LinearLayout) findViewById(R.id.myshopinfo_layout);

	}

	private void showLoading(int state) {
		// The error view and the content are both hidden first, so each state starts blank and
		// shows only what it needs.
		mErrorHintView.setVisibility(View.GONE);
		
		layout1.setVisibility(View.GONE);
		
		switch (state) {
		// States: 104 loading, 101 content, 103 load failure with retry, 102 network error with
		// retry, 105 no data.
		case 104:
			mErrorHintView.loadingData();
			break;
		case 101:
			mErrorHintView.hideLoading();
			layout1.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					getData();
				}
			});
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					getData();
				}
			});
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}

	@Override
	public void throwException(HttpException ex, String action) {
		// Any HTTP failure shows the load-failure view with its retry.
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content is shown before parsing; a later parsing failure switches to the failure
		// view through showLoading(103).
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An "ABNORMAL" decryption result is only logged; the content stays shown with
			// whatever it already held.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {

					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Counts is the number of shop records; "0" leads to the first-application
					// layout below.
					String Counts = obj.getString("Counts");
					switch (RspCod) {
					case "000000":
						if (Counts.equals("0")) { // 第一次申请
							layout.setVisibility(View.GONE);
							apply.setVisibility(View.VISIBLE);
							name.setText("无");
							address.setText("无");
							img.setImageResource(R.drawable.takephoto);
							clickcount.setText("没有点击记录");
						} else {
							// Only the first record is read, which matches the page size of 1 in
							// the request.
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							String s_Id = jsonObj.getString("s_Id");
							String s_Name = jsonObj.getString("s_Name");
							String s_Address = jsonObj.getString("s_Address");
							String s_Pic = jsonObj.getString("s_Pic");
							String s_CilckCount = jsonObj
									.getString("s_CilckCount");
							String s_CheckState = jsonObj
									.getString("s_CheckState");
							// The shop id is stored in the private "Info" preferences, and commit
							// writes it synchronously before the views are updated.
							SharedPreferences sp = getSharedPreferences("Info",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("s_Id", s_Id);
							editor.commit();
							if (s_CheckState.equals("0")) { // 正在审核
								// During review the apply button is shown but disabled and grey.
								// The shop's picture, name, address and click count are still
								// filled in.
								layout.setVisibility(View.GONE);
								apply.setVisibility(View.VISIBLE);
								apply.setText("正在审核");
								apply.setBackgroundColor(Color.GRAY);
								apply.setEnabled(false);

								// One Volley queue is shared and a new image loader is created on
								// each reply; the picture path is appended to the shared base URL.
								ImageLoader imageLoader = new ImageLoader(
										MyApplication.getRequestQueue(), new BitmapCache());
								ImageLoader.ImageListener listener = ImageLoader
										.getImageListener(img,
												R.drawable.image_loss,
												R.drawable.image_loss);
								imageLoader.get(URL + s_Pic, listener);
								name.setText(s_Name);
								address.setText(s_Address);
								clickcount.setText("已有" + s_CilckCount + "人浏览");
							} else if (s_CheckState.equals("1")) { // 审核通过
								// An approved shop gets the entry button to the goods page, and
								// the seller row is left as laid out.
								into.setVisibility(View.VISIBLE);
								apply.setVisibility(View.GONE);

								ImageLoader imageLoader = new ImageLoader(
										MyApplication.getRequestQueue(), new BitmapCache());
								ImageLoader.ImageListener listener = ImageLoader
										.getImageListener(img,
												R.drawable.image_loss,
												R.drawable.image_loss);
								imageLoader.get(URL + s_Pic, listener);
								name.setText(s_Name);
								address.setText(s_Address);
								clickcount.setText("已有" + s_CilckCount + "人浏览");

							} else { // 审核失败
								// Any other check state counts as a failed review. The apply
								// button shows a reapply label in the checked colour, the details
								// are blanked, and the picture is left unchanged.
								layout.setVisibility(View.GONE);
								apply.setVisibility(View.VISIBLE);
								apply.setBackgroundColor(getResources().getColor(R.color.checked));
								apply.setText("申请失败，点击重新申请");
								name.setText("无");
								address.setText("无");
								clickcount.setText("无");
							}

						}
						break;
					default:
						// Any response code other than "000000" shows the load-failure view.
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
