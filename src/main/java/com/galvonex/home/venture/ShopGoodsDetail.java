/*
 * Shows one goods item fetched from the server and, unless the intent passes A as 2, lets the user
 * pick a quantity and go on to the buy screen. onCreate reads the intent, builds the views and
 * calls getData, which posts an encrypted request. The reply arrives in getIOAuthCallBackRequest,
 * which fills the text views and loads the picture, while showLoading switches between the content
 * layout and the loading or error hint. The quantity picker writes into the shared
 * ShoppingCanst.list entry at the intent's shopIndex, and onDestroy sets that entry back to 1.
 */
package com.galvonex.home.venture;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.shop.ImageShower;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.galvonex.view.AddAndSubView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShopGoodsDetail extends BaseActivity {

	private TextView number;
	private TextView price;
	private TextView clickcount;
	private TextView goodstitle;
	private TextView content;
	private ImageView img;
	private Button buy;
	private LinearLayout buylayout ;
	private int from = 0;//为2时隐藏购买区域
	private String SID;
	private String M_district = "";
	private String URL = "";
	/**
	 * Stock count text from the reply; it is replaced by "0" when the server sends blank or
	 * "null", so the buy check can parse it.
	 */
	private String gNumber;
	private String gCilckCount;
	private String gPic;
	private String gPrice;
	private String gContent;
	private String gName;
	private String gId;
	private String shopIndex;
	/**
	 * Quantity chosen in the picker, as text; it starts at "0", so pressing buy before touching
	 * the picker shows the zero-quantity message.
	 */
	private String shopNum = "0";
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopgoodsdetail);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		// A is the display mode; it is 0 when the extra is absent, so the buy area shows by
		// default.
		from = getIntent().getIntExtra("A", 0);
		initView();
		if(from == 2){
			buylayout.setVisibility(View.GONE);
			buy.setVisibility(View.GONE);
		}else{
			buylayout.setVisibility(View.VISIBLE);
			buy.setVisibility(View.VISIBLE);
		}
		getData();
	}

	/**
	 * 初始化显示
	 */
	private void initView() {
		this.initBaseView();
		layout = (LinearLayout) findViewById(R.id.layout);
		number = (TextView) findViewById(R.id.shopgoodsdetail_number);
		buylayout = (LinearLayout) findViewById(R.id.shopgoodsdetail_buyLayout);
		// The quantity picker is created in code and appended to the buy layout.
		AddAndSubView addAndSubView = new AddAndSubView(this);
		buylayout.addView(addAndSubView);
		addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View view, int num) {
				// The index into ShoppingCanst.list is read from the intent on every change, so
				// the picker updates the same shared entry that onDestroy later resets.
				int position = Integer.valueOf(getIntent().getStringExtra("shopIndex"));
				shopNum = String.valueOf(num);
				ShoppingCanst.list.get(position).setShopgoodsNum(num);
			}
		}); 
		img = (ImageView) findViewById(R.id.shopgoodsdetail_img);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the image screen with the G_Pic value from the last successful reply.
				ToActivityUtil.toNextActivity(ShopGoodsDetail.this, ImageShower.class, new String[][]{{"G_Pic", gPic}});				
			}
		});
		goodstitle = (TextView) findViewById(R.id.shopgoodsdetail_title);
		content = (TextView) findViewById(R.id.shopgoodsdetail_content);
		clickcount = (TextView) findViewById(R.id.shopgoodsdetail_clickcount);
		price = (TextView) findViewById(R.id.shopgoodsdetail_price);
		buy = (Button) findViewById(R.id.shopgoodsdetail_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: stock, then zero quantity, then zero price. For example,
				// shopNum 5 with gNumber 3 shows the stock message, and shopNum 0 shows the
				// zero-quantity one. The price check matches the "0元" text set when the server
				// price is blank.
				if(Integer.valueOf(shopNum) > Integer.valueOf(gNumber)){
					SPUtil.showMsg(ShopGoodsDetail.this, "购买数量不得大于库存数量");
				}else if("0".equals(shopNum)){
					SPUtil.showMsg(ShopGoodsDetail.this, "购买数量不得为0");
				}else if("0元".equals(price.getText().toString())){
					SPUtil.showMsg(ShopGoodsDetail.this, "购买金额不得为0");
				}else{
					// The chosen quantity is not put in the intent; the picker has already stored
					// it in the ShoppingCanst.list entry.
					ToActivityUtil.toNextActivity(ShopGoodsDetail.this, ShopGoodsBuy.class,new String[][]{{"shopIndex",shopIndex},{"s_Id",SID}});
				}
			}
		});
	}

	/**
	 * 用来控制显示的界面
	 * 101 成功，102 无网络，103 加载失败，104 加载中，105 无数据
	 * @param i
	 */
	private void showLoading(int i) {
		// Every call first hides both the hint view and the content, so each case turns on only
		// what it needs.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// The retry handler shows the loading state and repeats the request with the same
			// intent extras.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					getData();
				}
			});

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
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Sets the title bar and re-reads the ids from the intent on every call, so retries from
		// the error view send the same goods id.
		this.initBaseData("商品详情", this);
		gId = getIntent().getStringExtra("g_Id");
		SID = getIntent().getStringExtra("s_Id");
		shopIndex = getIntent().getStringExtra("shopIndex");
		if (!NetWorkCenter.isNetworkConnected(this)) {
			showLoading(102);
		} else {
			showLoading(104);
			// The query is GID=<goods id>&TYPE=1; it is encrypted before being posted to the
			// getDetailInfo action.
			String STEXTValue = "GID="+gId+"&TYPE=1";;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXShops.ashx","getDetailInfo",STEXTValue);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content is shown before parsing, and any failure below swaps in the retryable
		// load-failure view. If the decrypted text is ABNORMAL, only a log line is printed and the
		// content stays visible.
		showLoading(101);
		// 解密
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				// 解析成JSON
				JSONObject obj;
				try {
					obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");

					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						// Only the first element of RspMsg is read; an empty array throws and
						// lands in the failure view.
						JSONObject jsonObj = (JSONObject) jsonArray.get(0);
						gName = jsonObj.getString("G_Name");
						gContent = jsonObj.getString("G_Content");
						gNumber = jsonObj.getString("G_Number");
						gPic = jsonObj.getString("G_Pic");
						gCilckCount = jsonObj.getString("G_CilckCount");
						gPrice = jsonObj.getString("G_Price");
						goodstitle.setText(gName);
						content.setText(gContent);
						clickcount.setText("已有" + gCilckCount + "人浏览");
						if("".equals(gNumber.trim()) || "null".equals(gNumber.trim())){
							gNumber = "0";
							number.setText("库存0");
						}else{
							number.setText("库存" + gNumber);
						}
						
						// A blank or "null" price is shown as "0元", which the buy button then
						// refuses.
						if("".equals(gPrice.trim()) || "null".equals(gPrice.trim())){
							price.setText( "0" + "元");
						}else{
							price.setText( gPrice + "元");
						}
						// The app's one Volley queue loads the picture; a new image cache is
						// built for each successful response.
						ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),
								new BitmapCache());
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.image_loss,
								R.drawable.image_loss);
						// The picture URL is the SystemConst base URL joined to G_Pic; image_loss
						// is shown both while loading and on error.
						imageLoader.get(URL + gPic, listener);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ShoppingCanst.list.size()>0)
		{
			// The cart holds every loaded page, so shopIndex is used as given. A null shopIndex
			// throws here whenever the list is non-empty.
			// Leaving the page resets the shared cart quantity to 1, undoing any change made by the
			// picker.
			ShoppingCanst.list.get(Integer.valueOf(shopIndex)).setShopgoodsNum(1);
		}
	}
	@Override
	public void throwException(HttpException ex, String action) {
		// Any HTTP failure for the request shows the retryable load-failure view.
		showLoading(103);
	}
}
