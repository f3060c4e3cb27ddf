/*
 * Shows one order's details and lets the user act on it through a single status button. An empty
 * TYPE extra selects a product order on the EXTransactions handler; any other value selects an
 * activity order on EXActivity. onCreate runs initView and then initData, which reads the TYPE and
 * id extras and posts a detail request. getIOAuthCallBackRequest handles replies by action name,
 * parses a detail reply into the shared lifeOrdersInfo and renders it. The status button reads
 * lifeOrdersInfo, so it depends on a detail reply having been parsed first.
 */
package com.galvonex.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.bean.LifeOrdersInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.psychology.AnswerActivity;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseDialog;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SystemConst;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Expects the Intent string extras TYPE and id. Server calls go through doPost, and their replies
 * come back to getIOAuthCallBackRequest.
 */
public class LifeOrderDetailActivity extends BaseActivity {

	private TextView orderNameTxt;
	private TextView orderPhoneTxt;
	private TextView orderExpressTxt;
	private TextView orderAddressTxt;
	private TextView orderShopNameTxt;
	private TextView orderPriceTxt;
	private TextView orderTitleTxt;

	private TextView orderNumberTxt;
	private TextView orderTimeTxt;
	private TextView orderTotalpriceTxt;
	private Button orderStatusBtn;

	private LinearLayout orderExpressLayout;
	private LinearLayout orderAddressLayout;
	private View orderExpressLineView;
	private View orderAddressLineView;
	private ImageView orderImage;
	private TextView orderTotalpriceTag;
	private LinearLayout layout;
	/**
	 * A new instance is created for every reply whose code is 000000, before the action is
	 * checked. It is filled only by the two Analyze methods and is read by the display methods and
	 * OrderStatusControl.
	 */
	private LifeOrdersInfo lifeOrdersInfo;

	private BaseDialog mPayDialog;

	/**
	 * Empty means a product order; any other value means an activity order. Values 3, 4 and 5
	 * relabel the total as points in initData, and 3 picks the confirm dialog over the answer
	 * screen in PartakeActivity.
	 */
	private String TYPE = "";
	/**
	 * Sent as to_Id for product orders and as ao_Id for activity orders.
	 */
	private String id = "";

	private String M_district = "";
	/**
	 * Base address that the order's image name is appended to when the picture is loaded.
	 */
	private String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_orders_detail_actvity);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		// initView must run first, because initData and showLoading use the view fields it
		// assigns.
		initView();
		initData();

	}

	private void initView() {
		initBaseView();
		orderExpressLayout = (LinearLayout) super
				.findViewById(R.id.order_express_layout);
		orderAddressLayout = (LinearLayout) super
				.findViewById(R.id.order_address_layout);
		orderExpressLineView = super
				.findViewById(R.id.order_express_line);
		orderAddressLineView = super.findViewById(R.id.order_address_line);
		orderNameTxt = (TextView) super.findViewById(R.id.order_name);
		orderPhoneTxt = (TextView) super.findViewById(R.id.order_phone);
		orderExpressTxt = (TextView) super.findViewById(R.id.order_express);
		orderAddressTxt = (TextView) super.findViewById(R.id.order_address);
		orderShopNameTxt = (TextView) super.findViewById(R.id.order_shopName);
		orderPriceTxt = (TextView) super.findViewById(R.id.order_price);
		orderTitleTxt = (TextView) super.findViewById(R.id.order_title);
		orderNumberTxt = (TextView) super.findViewById(R.id.order_number);
		orderTimeTxt = (TextView) super.findViewById(R.id.order_time);
		orderTotalpriceTxt = (TextView) super.findViewById(R.id.order_totalprice);
		orderTotalpriceTag = (TextView) super.findViewById(R.id.order_totalprice_tag);
		orderStatusBtn = (Button) super.findViewById(R.id.order_status);
		orderImage = (ImageView) super.findViewById(R.id.order_image);
		layout = (LinearLayout) findViewById(R.id.layout);
	}

	/**
	 * Hides both the hint view and the content layout, then applies one state. 101 shows the
	 * content, 102 is the network error with retry, 103 is the load failure with retry, 104 is
	 * loading, and 105 is no data. Any other value leaves both hidden.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// Retry shows loading and reruns initData, which re-reads the extras and
					// requests the detail again.
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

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
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	private void initData() {
		// Sets up the base screen with the title "订单详情" (order details) before any request is
		// posted.
		initBaseData("订单详情",this);
		TYPE = getIntent().getStringExtra("TYPE");
		id = getIntent().getStringExtra("id");
		if (TYPE.equals("")) {
			// 获取商家商品订单
			getTransactionOrderData();
		} else {
			// Activity orders hide the express and address rows and their dividers, since
			// AnalyzeActivityOrder fills neither field.
			orderExpressLayout.setVisibility(View.GONE);
			orderAddressLayout.setVisibility(View.GONE);
			orderExpressLineView.setVisibility(View.GONE);
			orderAddressLineView.setVisibility(View.GONE);
			
			if (TYPE.equals("3") || TYPE.equals("4") || TYPE.equals("5")) {
				
				// Only the label changes, to "可得积分" (points obtainable). setActivityOrderData
				// still writes "￥" plus TotalPrice as the value.
				orderTotalpriceTag.setText("可得积分");
	
			}
			// 获取商家活动订单
			getActivityOrderData();
		}

		// setOnClickListener replaces any earlier listener, so reattaching it on each retry leaves
		// exactly one handler.
		orderStatusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 支付 收货
				OrderStatusControl();
			}
		});
	}

	/**
	 * Dispatches on the parsed status. "0" asks to pay, "1" shows a toast asking to wait for the
	 * seller to ship, and "2" posts receipt confirmation for To_Id. "4" goes on to participation.
	 * "3", "5" and any other value do nothing.
	 */
	protected void OrderStatusControl() {
		if (lifeOrdersInfo.getStatus().equals("0")) {
			PayOrder(lifeOrdersInfo.getOrderID());
		} else if (lifeOrdersInfo.getStatus().equals("1")) {
			Toast.makeText(getApplicationContext(), "请耐心等待卖家发货",
					Toast.LENGTH_SHORT).show();
		} else if (lifeOrdersInfo.getStatus().equals("2")) {
			UpdateTransactionOrderStatus(String.valueOf(lifeOrdersInfo
					.getTo_Id()));
		} else if (lifeOrdersInfo.getStatus().equals("4")) {
			PartakeActivity();
		}
	}

	/**
	 * TYPE "3" asks for confirmation and then posts status 3 for Ao_Id. Any other TYPE opens
	 * AnswerActivity, passing the activity and order ids as strings.
	 */
	private void PartakeActivity() {
		if (TYPE.equals("3")) {
			mPayDialog = BaseDialog.getDialog(LifeOrderDetailActivity.this,
					"提示", "确定参与了吗?", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							UpdateActvityOrderStatus(String.valueOf(lifeOrdersInfo
									.getAo_Id()));
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
			mPayDialog.show();
		} else {
			// 答卷
			Intent intent = new Intent(
					LifeOrderDetailActivity.this,
					AnswerActivity.class);
			intent.putExtra("ac_id", String.valueOf(lifeOrdersInfo.getAc_Id()));
			intent.putExtra("ao_id", String.valueOf(lifeOrdersInfo.getAo_Id()));
			startActivity(intent);
			// Finishing here removes this page from the back stack, so going back from the answer
			// screen does not return to it.
			finish();

		}
	}

	/**
	 * Posts the member id MID, the order id and status "3". The reply arrives as action
	 * updateActivityOrdersStatus; on success it shows a toast and closes this screen.
	 */
	private void UpdateActvityOrderStatus(String ao_id) {
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "m_id", "ao_id", "status" };
		dataHashMap.put("m_id", MID);
		dataHashMap.put("ao_id", ao_id);
		dataHashMap.put("status", "3");

		doPost("EXActivity.ashx", "updateActivityOrdersStatus", dataHashMap,
				array);
	}

	/**
	 * Unlike the activity update, this request sends no member id. On success, the action
	 * updateTransactionsOrdersStatus shows "确认收货成功" (receipt confirmed) and closes this screen.
	 */
	private void UpdateTransactionOrderStatus(String to_id) {
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "to_id", "status" };
		dataHashMap.put("to_id", to_id);
		dataHashMap.put("status", "3");

		doPost("EXTransactions.ashx", "updateTransactionsOrdersStatus",
				dataHashMap, array);
	}

	/**
	 * OrderID is final so the confirm listener can capture it. TYPE is checked when the button is
	 * clicked, which picks the product or activity payment request.
	 */
	private void PayOrder(final String OrderID) {
		mPayDialog = BaseDialog.getDialog(LifeOrderDetailActivity.this, "提示",
				"确定支付吗?", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (TYPE.equals("")) {
							PayTransactionOrder(OrderID);
						} else {
							PayActivityOrder(OrderID);
						}
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
		mPayDialog.show();
	}

	/**
	 * Sends only the order id. A success reply lands in the callback's last branch, which reads
	 * OrderID and TotalPrice from the top level of the reply.
	 */
	private void PayActivityOrder(String OrderID) {
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		dataHashMap.put("OrderID", OrderID);

		doPost("EXActivity.ashx", "payActivityOrder", dataHashMap);
	}

	private void PayTransactionOrder(String OrderID) {
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		dataHashMap.put("OrderID", OrderID);

		// Same flow as PayActivityOrder, but on the product handler.
		doPost("EXTransactions.ashx", "payTransactionOrder", dataHashMap);
	}

	/**
	 * 获取是活动订单数据
	 */
	private void getActivityOrderData() {
		// Checks connectivity before posting; when offline it shows the network error view, whose
		// retry calls initData again.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ao_Id", id);
			doPost("EXActivity.ashx", "getActivityOrdersDetails", hashMap);
		} else {
			showLoading(102);
		}
	}

	/**
	 * 获取是商品订单数据
	 */
	private void getTransactionOrderData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("to_Id", id);
			doPost("EXTransactions.ashx", "getTransactionsOrdersDetail", hashMap);
		} else {
			showLoading(102);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content layout is made visible first, and an "ABNORMAL" reply replaces it with the
		// load failure view. The error branches below replace it with showLoading(103). Any parse or cast
		// error in this method ends in the catch block, which also shows the load failure view.
		showLoading(101);
		try {
			// The raw reply is decrypted before anything else, and "ABNORMAL" is compared against
			// the decrypted text.
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
				showLoading(103);
			} else {
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				int resultType;
				// Folds the reply code into a small int: "000000" gives 0, "000888" gives 1, and
				// any other value gives -1. For example "000001" gives -1, which shows the load
				// failure view.
				switch (RspCod) {
				case "000000":
					resultType = 0;
					break;
				case "000888":
					resultType = 1;
					break;
				default:
					resultType = -1;
					break;
				}
				switch (resultType) {
				case 0:
					lifeOrdersInfo = new LifeOrdersInfo();
					JSONObject jsonObj;
					if (action.equals("getActivityOrdersDetails")) {
						// Only the first element of RspMsg is used. An empty array throws, and the
						// catch block then shows the failure view.
						jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);
						AnalyzeActivityOrder(jsonObj);
					} else if (action.equals("getTransactionsOrdersDetail")) {
						jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);
						AnalyzeTransactionOrder(jsonObj);
					} else if (action.equals("updateTransactionsOrdersStatus")) {
						Toast.makeText(getApplicationContext(), "确认收货成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (action.equals("updateActivityOrdersStatus")) {
						Toast.makeText(getApplicationContext(), "确认参与成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// The remaining success actions are the two payment requests. Payment
						// receives the order id, the total price and A, which is 3 when TYPE is
						// empty and 2 otherwise.
						Intent intent = new Intent(
								LifeOrderDetailActivity.this,
								Payment.class);
						intent.putExtra("orderId", obj.getString("OrderID"));
						intent.putExtra("totalPrice",
								obj.getString("TotalPrice"));
						intent.putExtra("A", TYPE.equals("") ? 3 : 2);
						startActivity(intent);
						finish();
					}
					break;
				// Code 000888 shows "支付失败" (payment failed) and closes the screen whatever the
				// action was, detail loads included.
				case 1:
					Toast.makeText(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					showLoading(103);
					break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	/**
	 * 解析商品订单
	 * 
	 * @param jsonObj
	 */
	private void AnalyzeTransactionOrder(JSONObject jsonObj) throws Exception {
		// Each getInt or getString throws if its key is missing, so rendering at the end is
		// skipped and the callback shows the failure view. The fields copied before the failing
		// key stay set.
		lifeOrdersInfo.setT_Id(jsonObj.getInt("T_Id"));
		lifeOrdersInfo.setTo_Id(jsonObj.getInt("To_Id"));
		lifeOrdersInfo.setTitle(jsonObj.getString("T_Title"));
		lifeOrdersInfo.setImageName(jsonObj.getString("T_ImageNames"));
		lifeOrdersInfo.setStatus(jsonObj.getString("Status"));
		// The server time string is passed through AppUtil.formatDate before it is stored for
		// display.
		lifeOrdersInfo.setTime(AppUtil.formatDate(jsonObj.getString("To_Time")));
		lifeOrdersInfo.setName(jsonObj.getString("To_Name"));
		lifeOrdersInfo.setPhone(jsonObj.getString("To_Phone"));
		lifeOrdersInfo.setOrderID(jsonObj.getString("OrderID"));
		lifeOrdersInfo.setAddress(jsonObj.getString("To_address"));
		lifeOrdersInfo.setContent(jsonObj.getString("T_Content"));
		lifeOrdersInfo.setExpressNum(jsonObj.getString("To_ExpressNum"));
		lifeOrdersInfo.setmNickName(jsonObj.getString("M_NickName"));
		lifeOrdersInfo.setRemark(jsonObj.getString("Remark"));
		lifeOrdersInfo.setTotalPrice(jsonObj.getString("TotalPrice"));
		// Marks the record as a product order with "2"; AnalyzeActivityOrder uses "1" for activity
		// orders.
		lifeOrdersInfo.setType("2");
		setTransactionOrderData();
	}

	/**
	 * 解析活动订单
	 * 
	 * @param jsonObj
	 */
	private void AnalyzeActivityOrder(JSONObject jsonObj) throws Exception {
		// Ao_Id feeds the participation update and Ac_Id feeds the answer screen; neither is shown
		// on screen.
		lifeOrdersInfo.setAo_Id(jsonObj.getInt("Ao_Id"));
		lifeOrdersInfo.setAc_Id(jsonObj.getInt("Ac_Id"));
		lifeOrdersInfo.setTitle(jsonObj.getString("Ac_Title"));
		lifeOrdersInfo.setContent(jsonObj.getString("Content"));
		lifeOrdersInfo.setImageName(jsonObj.getString("ImageName"));
		lifeOrdersInfo.setStatus(jsonObj.getString("Status"));
		lifeOrdersInfo.setTime(AppUtil.formatDate(jsonObj.getString("Ao_time")));
		lifeOrdersInfo.setName(jsonObj.getString("Ao_Name"));
		lifeOrdersInfo.setPhone(jsonObj.getString("Ao_phone"));
		lifeOrdersInfo.setOrderID(jsonObj.getString("OrderID"));
		lifeOrdersInfo.setRemark(jsonObj.getString("Remark"));
		lifeOrdersInfo.setTotalPrice(jsonObj.getString("TotalPrice"));
		lifeOrdersInfo.setType("1");
		setActivityOrderData();
	}

	/**
	 * 显示活动订单数据
	 */
	private void setActivityOrderData() {
		// The shop-name row shows the activity title, and both price fields show the same total.
		// For example, TotalPrice "12.50" gives "￥12.50" in both places.
		orderNameTxt.setText(lifeOrdersInfo.getName());
		orderPhoneTxt.setText(lifeOrdersInfo.getPhone());
		orderShopNameTxt.setText(lifeOrdersInfo.getTitle());
		orderPriceTxt.setText("￥"+lifeOrdersInfo.getTotalPrice());
		orderTitleTxt.setText(lifeOrdersInfo.getTitle());
		orderNumberTxt.setText(lifeOrdersInfo.getOrderID());
		orderTimeTxt.setText(lifeOrdersInfo.getTime());
		orderTotalpriceTxt.setText("￥"+lifeOrdersInfo.getTotalPrice());
		// Status strings "0" to "5" map to labels: awaiting payment, awaiting shipment, awaiting
		// receipt, completed, awaiting participation and refund processing. Any other value shows
		// an order error label.
		if (lifeOrdersInfo.getStatus().equals("0")) {
			orderStatusBtn.setText("等待支付");
		} else if (lifeOrdersInfo.getStatus().equals("1")) {
			orderStatusBtn.setText("等待发货");
		} else if (lifeOrdersInfo.getStatus().equals("2")) {
			orderStatusBtn.setText("等待收货");
		} else if (lifeOrdersInfo.getStatus().equals("3")) {
			orderStatusBtn.setText("订单完成");
		} else if (lifeOrdersInfo.getStatus().equals("4")) {
			orderStatusBtn.setText("等待参与");
		} else if (lifeOrdersInfo.getStatus().equals("5")) {
			orderStatusBtn.setText("退款处理");
		} else {
			orderStatusBtn.setText("订单异常");
		}
		// One request queue is shared by all calls, and a new image loader is built on each call.
		// The placeholder image is shown while loading and also when loading fails.
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),
				new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(orderImage,
				R.drawable.image_loss, R.drawable.image_loss);
		// The full image address is the base URL followed directly by the stored image name.
		imageLoader.get(URL
				+ lifeOrdersInfo.getImageName(), listener);
	}

	/**
	 * 显示商品订单数据
	 */
	private void setTransactionOrderData() {
		// Unlike the activity view, this fills the express number and address, and the shop-name
		// row shows "买家:" (buyer) followed by the nickname.
		orderNameTxt.setText(lifeOrdersInfo.getName());
		orderPhoneTxt.setText(lifeOrdersInfo.getPhone());
		orderExpressTxt.setText(lifeOrdersInfo.getExpressNum());
		orderAddressTxt.setText(lifeOrdersInfo.getAddress());
		orderShopNameTxt.setText("买家:" + lifeOrdersInfo.getmNickName());
		orderPriceTxt.setText("￥"+lifeOrdersInfo.getTotalPrice());
		orderTitleTxt.setText(lifeOrdersInfo.getTitle());
		orderNumberTxt.setText(lifeOrdersInfo.getOrderID());
		orderTimeTxt.setText(lifeOrdersInfo.getTime());
		orderTotalpriceTxt.setText("￥"+lifeOrdersInfo.getTotalPrice());
		// Uses the same status-to-label mapping as setActivityOrderData, so a change to one should
		// be made in both.
		if (lifeOrdersInfo.getStatus().equals("0")) {
			orderStatusBtn.setText("等待支付");
		} else if (lifeOrdersInfo.getStatus().equals("1")) {
			orderStatusBtn.setText("等待发货");
		} else if (lifeOrdersInfo.getStatus().equals("2")) {
			orderStatusBtn.setText("等待收货");
		} else if (lifeOrdersInfo.getStatus().equals("3")) {
			orderStatusBtn.setText("订单完成");
		} else if (lifeOrdersInfo.getStatus().equals("4")) {
			orderStatusBtn.setText("等待参与");
		} else if (lifeOrdersInfo.getStatus().equals("5")) {
			orderStatusBtn.setText("退款处理");
		} else {
			orderStatusBtn.setText("订单异常");
		}
		// Loads the picture the same way as the activity view, with the loss placeholder used both
		// while loading and on error.
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(),
				new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(orderImage,
				R.drawable.image_loss, R.drawable.image_loss);
		imageLoader.get(URL
				+ lifeOrdersInfo.getImageName(), listener);
	}

}
