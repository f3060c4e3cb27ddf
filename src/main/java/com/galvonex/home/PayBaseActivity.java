/*
 * Base class for pay screens. A subclass posts the payment data from the server to mHandler, which
 * routes it by msg.what: 100 goes to the subclass's doStartUnionPayPlugin with mMode, 101 shows a
 * notice that Alipay is unsupported, and 102 goes to startWXPay. Results from the UnionPay plugin
 * come back through onActivityResult and are shown in a dialog.
 */
package com.galvonex.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 支付父类：子类把服务器返回的支付参数交给 mHandler
 *  100 银联：obj 为交易流水号 tn
 *  101 支付宝：obj 为 {orderId, subject, totalPrice, backUrl}
 *  102 微信：obj 为预支付参数（JSON 文本）
 * 银联控件的支付结果在 onActivityResult 中读取 "pay_result"
 */
public abstract class PayBaseActivity extends BaseActivity {

	private static final String TAG = "PayBaseActivity";

	/** 银联环境："00" 正式环境，"01" 测试环境 */
	protected String mMode = "00";

	/**
	 * Created while the activity is being built, so it is bound to that thread's looper and its
	 * messages may touch the UI.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 银联
				// The cast expects obj to be the tn String; any other type throws
				// ClassCastException here.
				doStartUnionPayPlugin(PayBaseActivity.this, (String) msg.obj, mMode);
				break;
			case 101: // 支付宝：应用中没有支付宝支付组件
				Toast.makeText(PayBaseActivity.this, "暂不支持支付宝支付，请选择其他支付方式",
						Toast.LENGTH_SHORT).show();
				break;
			case 102: // 微信
				startWXPay((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 启动银联支付控件
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	/**
	 * 按服务器返回的预支付参数调起微信支付，结果由 wxapi.WXPayEntryActivity 接收
	 */
	private void startWXPay(String rspMsg) {
		try {
			// Bad JSON or any missing key throws a JSONException, which is caught below, so no
			// request is sent and only the toast appears.
			JSONObject json = new JSONObject(rspMsg);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			// The app id comes from the server reply and is registered before sendReq.
			IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
			api.registerApp(req.appId);
			api.sendReq(req);
		} catch (Exception e) {
			Log.e(TAG, "wechat pay params error", e);
			Toast.makeText(this, "微信支付参数错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付控件返回的结果：success、fail、cancel
		if (data == null || data.getExtras() == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str == null) {
			return;
		}
		String msg = "";
		// Matching ignores case, so "SUCCESS" also counts. Any other value leaves msg empty, and
		// the dialog still opens with no message.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
