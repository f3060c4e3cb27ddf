/*
 * Shows the detail of one shop item whose ID arrives as the "g_Id" extra. getData encrypts a
 * GID/TYPE query and posts it through XUtilsPost, with this activity receiving both the success
 * and failure callbacks. A successful reply is decrypted, its first record fills the text views,
 * and the picture is fetched through Volley. Tapping the picture opens ImageShower with the
 * picture path saved from that reply. The buy button is always hidden.
 */
package com.galvonex.my.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的店铺宝贝详情
 */
public class MyShopGoodsDetail extends BaseActivity {
	private String M_district = "";
	private String URL = "";
	/**
	 * Item ID from the launching intent; it is the GID sent to the server.
	 */
	private String gId;// 宝贝id
	private Button buy;// 购买按钮
	/**
	 * Stays null until a successful reply, so a tap before then passes null to ImageShower.
	 */
	private String G_Pic;
	private TextView goodstitle;// 标题
	private TextView content;// 宝贝内容
	private TextView clickcount;// 点击数
	private TextView price;// 宝贝价格
	private TextView number;// 宝贝库存
	private TextView time;// 宝贝发布时间
	private ImageView img;// 宝贝缩略图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopgoodsdetail);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		gId = getIntent().getStringExtra("g_Id");
		initView();
		getData();
	}

	private void initView() {

		initBaseView();
		number = (TextView) findViewById(R.id.shopgoodsdetail_number);
		img = (ImageView) findViewById(R.id.shopgoodsdetail_img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToActivityUtil.toNextActivity(MyShopGoodsDetail.this,
						ImageShower.class,
						new String[][] { { "G_Pic", G_Pic } });
			}
		});
		goodstitle = (TextView) findViewById(R.id.shopgoodsdetail_title);
		content = (TextView) findViewById(R.id.shopgoodsdetail_content);
		clickcount = (TextView) findViewById(R.id.shopgoodsdetail_clickcount);
		price = (TextView) findViewById(R.id.shopgoodsdetail_price);
		time = (TextView) findViewById(R.id.shopgoodsdetail_time);
		buy = (Button) findViewById(R.id.shopgoodsdetail_buy);

		// Purchase is not offered on this owner-facing screen.
		buy.setVisibility(View.GONE);

	}

	/**
	 * 请求
	 */
	private void getData() {
		initBaseData("商品详情",this);
		// Progress dialog that both callbacks dismiss.
		showRequestDialog();
		// Plain query before encryption, e.g. gId "42" gives "GID=42&TYPE=1".
		String STEXTValue = "GID=" + gId + "&TYPE=" + 1;
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(MyShopGoodsDetail.this);
		// This activity receives both the decrypted result and any HTTP failure.
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXShops.ashx", "getDetailInfo", STEXTValue);

	}

	/* 网络请求失败的调用 */
	@Override
	public void throwException(HttpException ex, String str) {
		// Failure closes the dialog and shows a toast; no retry view exists on this screen.
		mDialog.dismiss();
		Toast.makeText(this,R.string.failure,Toast.LENGTH_SHORT).show();
	}

	/* 成功返回内容 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						// Only the first record is displayed.
						JSONObject jsonObj = (JSONObject) jsonArray.get(0);
						String G_Name = jsonObj.getString("G_Name");
						String G_Content = jsonObj.getString("G_Content");
						String G_Time = jsonObj.getString("G_Time");
						// Keeps the first eight characters; a shorter value throws, and the inner
						// catch then leaves every view unfilled.
						G_Time = G_Time.substring(0, 8);
						String G_Price = jsonObj.getString("G_Price");
						G_Pic = jsonObj.getString("G_Pic");
						String G_CilckCount = jsonObj.getString("G_CilckCount");
						String G_Number = jsonObj.getString("G_Number");

						goodstitle.setText(G_Name);
						content.setText(G_Content);
						// An empty click count is shown as zero viewers.
						if ("".equals(G_CilckCount)) {
							clickcount.setText("已有" + 0 + "人浏览");
						} else {
							clickcount.setText("已有" + G_CilckCount + "人浏览");
						}

						price.setText(G_Price + "元");
						number.setText("库存" + G_Number);
						time.setText("发布于" + G_Time);

						ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),
								new BitmapCache());
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(
								img, R.drawable.image_loss,
								R.drawable.image_loss);
						// Same base URL as ImageShower, with the image-loss drawable as
						// placeholder and error image.
						imageLoader.get(URL + G_Pic, listener);
						break;
					// Any other response code is ignored, leaving the views blank.
					default:

						break;
					}
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
