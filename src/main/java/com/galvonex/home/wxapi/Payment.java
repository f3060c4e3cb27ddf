/*
 * Shows an order's id and price, lets the user pick UnionPay, Alipay or WeChat, and posts the
 * order to the server for payment. onCreate maps the launching screen (intent extra "A") to an
 * order type, and onResume fills the labels from intent extras. onClick either records the chosen
 * pay type or submits OrderId, PayType and type. getIOAuthCallBackRequest decrypts the JSON reply,
 * parses it according to the pay type, and passes it to mHandler as message 100, 101 or 102.
 * doStartUnionPayPlugin starts the UnionPay plugin, or offers to install it if it is missing.
 */
package com.galvonex.home.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvonex.home.PayBaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment extends PayBaseActivity implements View.OnClickListener {
	private TextView orderId, price, payprice;
	private Button pay;
	RadioButton alipayRadio, unionPayRadio, wechatRadio;
	RadioGroup payTypeGroup;
	/**
	 * Pay-type code sent as PayType: "0" is UnionPay, "1" is Alipay and "2" is WeChat. It starts
	 * at "0", so UnionPay is used if no radio button is clicked.
	 */
	private String payType = "0";
	private String type = "0";
	private int from = 0; // 来源页面，决定提交的订单类型
	private String OrderId;
	private String Price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		from = getIntent().getIntExtra("A", 0);
		initView();
		// Maps the source page to type: 1 gives "2", 2 gives "0" and 3 gives "1". Any other value,
		// including a missing extra that reads as 0, leaves "0".
		if (from == 1)
			type = "2";
		else if (from == 2)
			type = "0";
		else if (from == 3)
			type = "1";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the labels are refilled from the current intent each time the
		// screen comes back.
		initData();
	}

	private void initView() {
		initBaseView();
		orderId = (TextView) findViewById(R.id.pay_shopname);
		price = (TextView) findViewById(R.id.pay_price);
		payprice = (TextView) findViewById(R.id.pay_realprice);
		pay = (Button) findViewById(R.id.pay_btn);
		alipayRadio = (RadioButton) findViewById(R.id.pay_zfb);
		unionPayRadio = (RadioButton) findViewById(R.id.pay_yinlian);
		wechatRadio = (RadioButton) findViewById(R.id.pay_wechat);
		pay.setOnClickListener(this);
		alipayRadio.setOnClickListener(this);
		unionPayRadio.setOnClickListener(this);
		wechatRadio.setOnClickListener(this);
	}

	private void initData() {
		initBaseData("E乡钱包", this);
		// If either extra is absent, Java string concatenation shows the text null in the labels,
		// for example "null元".
		OrderId = getIntent().getStringExtra("orderId");
		Price = getIntent().getStringExtra("totalPrice");
		price.setText(Price + "元");
		payprice.setText(Price + "元");
		orderId.setText("订单号:" + OrderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Radio clicks only set payType; nothing is sent until the pay button is pressed.
		case R.id.pay_wechat:
			payType = "2";
			break;
		case R.id.pay_yinlian:
			payType = "0";
			break;
		case R.id.pay_zfb:
			payType = "1";
			break;
		case R.id.pay_btn:
			showRequestDialog();
			HashMap<String, String> hashmap = new HashMap<String, String>();
			// paramsName repeats the three map keys and is passed to doPost along with the map.
			String[] paramsName = new String[] { "OrderId", "PayType", "type" };
			hashmap.put("OrderId", OrderId);
			hashmap.put("PayType", payType);
			hashmap.put("type", type);
			doPost("EXPayOrder.ashx", "PayOrder", hashmap, paramsName);
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The dialog is closed before decrypting, so it goes away whatever the reply holds.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A reply that decrypts to "ABNORMAL" is only printed to standard output, and the user
			// sees no message.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// "000000" means success. "000666" carries a server message that is shown as
					// is. Any other code shows the generic tishi string.
					switch (RspCod) {
					case "000000":
						// payType is read when the reply arrives, not when the request was sent,
						// so the branch follows whichever radio button is selected at that moment.
						if (payType.equals("0")) { // 银联
							String RspMsg = obj.getString("RspMsg");
							Message msg = mHandler.obtainMessage();
							// Message 100 carries the UnionPay RspMsg string to mHandler.
							msg.what = 100;
							msg.obj = RspMsg;
							mHandler.sendMessage(msg);
						} else if (payType.equals("1")) { // 支付宝
							// For Alipay, RspMsg is an array and only its first object is used. A
							// missing field throws into the catch below, which shows tishi.
							JSONArray ja = obj.getJSONArray("RspMsg");
							JSONObject jsonObj = (JSONObject) ja.get(0);
							String Orderid = jsonObj
									.getString("orderId");
							String subject = jsonObj
									.getString("subject");
							String totalPrice = jsonObj
									.getString("totalPrice");
							String backUrl = jsonObj
									.getString("backUrl");
							// Message 101 carries these four strings in this order: order id,
							// subject, total price, back URL.
							String[] param = { Orderid, subject, totalPrice,
									backUrl };
							Message msg = mHandler.obtainMessage();
							msg.what = 101;
							msg.obj = param;
							mHandler.sendMessage(msg);
						} else { // 微信
							// Any payType other than "0" or "1" lands here and is treated as
							// WeChat; message 102 passes RspMsg on as a string.
							String RspMsg = obj.getString("RspMsg");
							Message msg = mHandler.obtainMessage();
							msg.what = 102;
							msg.obj = RspMsg;
							mHandler.sendMessage(msg);
						}
						break;
					case "000666":
						String errorRspMsg = obj.getString("RspMsg");
						SPUtil.showMsg(this, errorRspMsg);
						break;
					default:
						SPUtil.showMsg(this, getResources().getString(
								R.string.tishi));
						break;
					}
				} catch (Exception e) {
					// JSON errors, including a missing RspCod or RspMsg, show the generic tishi
					// text.
					SPUtil.showMsg(this,
							getResources().getString(R.string.tishi));
				}
			}
		} catch (Exception e) {
			// This outer catch covers failures thrown by decryptSecret itself.
			SPUtil.showMsg(this, getResources().getString(R.string.tishi));
		}
	}

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// startPay receives the activity, two nulls, the transaction number tn and mode. Its
		// return code decides whether the install dialog appears.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		// 支付控件未安装或需要升级
		if (ret == 2 || ret == -1) {
			Log.e("PayBaseActivity", " plugin not found or need upgrade!!!");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The 确定 (confirm) label is on the negative button and starts the installation. The 取消
			// (cancel) label is on the positive button and only closes the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(Payment.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		// ret is logged for every outcome, including a successful launch.
		Log.e("PayBaseActivity", "" + ret);
	}
}
