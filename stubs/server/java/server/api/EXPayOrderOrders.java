/*
 * Stand-in backend (stubs/server): EXPayOrder.ashx, the start of an order's payment (home.wxapi.Payment), a
 * billing service's front that can't be had. For an order waiting for payment it answers what the chosen
 * channel needs to start paying: UnionPay a transaction number (tn), Alipay the order's data, WeChat the
 * prepay parameters. No payment ever completes here: the order stays unpaid in the store (its status changes
 * only through the app's own actions).
 * Orders (type): "2" goods (EXGoodOrders' goodorders, by go_Id), "0" activities (activityorders, by OrderID),
 * "1" second-hand items (transactionorders, by OrderID).
 */
package server.api;

import com.galvonex.util.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend;
import server.Db;
import server.Reply;
import server.Req;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EXPayOrderOrders {
	public static final String HANDLER = "EXPayOrder.ashx";

	/** the WeChat app id the app registers (home.wxapi.WXPayEntryActivity) */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/** the stand-in merchant's number and signing key at WeChat Pay */
	private static final String WX_PARTNER_ID = "1900000109";
	private static final String WX_KEY = "e7Xq3LmA9pW2sKd5e7Xq3LmA9pW2sKd5";

	/**
	 * OrderId of kind type paid through PayType ("0" UnionPay, "1" Alipay, "2" WeChat): "000000" with the
	 * channel's data; "000666" with a message when there is no such order or it waits for no payment
	 */
	public static Object PayOrder(Req r) {
		JSONObject order;
		String number, status, price, subject;
		if ("2".equals(r.get("type"))) {
			order = Db.find("goodorders", "go_Id", r.get("OrderId"));
			if (order == null) {
				return Reply.code("000666", "订单不存在");
			}
			JSONObject shop = Db.find("shops", "s_Id", order.opt("s_Id"));
			number = order.optString("go_Id");
			status = order.optString("status");
			price = order.optString("totalPrice");
			subject = (shop == null ? "" : shop.optString("s_Name")) + "订单";
		} else {
			boolean trade = "1".equals(r.get("type"));
			order = Db.find(trade ? "transactionorders" : "activityorders", "OrderID", r.get("OrderId"));
			if (order == null) {
				return Reply.code("000666", "订单不存在");
			}
			number = order.optString("OrderID");
			status = order.optString("Status");
			price = order.optString("TotalPrice");
			subject = order.optString(trade ? "T_Title" : "Ac_Title");
		}
		if (!"0".equals(status)) {
			return Reply.code("000666", "该订单不是待支付订单");
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String serial = String.format("%07d", Math.abs((number + time).hashCode()) % 10000000);
		if ("1".equals(r.get("PayType"))) {
			JSONObject ali = new JSONObject();
			Reply.put(ali, "orderId", number);
			Reply.put(ali, "subject", subject);
			Reply.put(ali, "totalPrice", price);
			Reply.put(ali, "backUrl", System.getProperty(Backend.PROPERTY) + "/EXiang/api/" + HANDLER);
			return Reply.ok(new JSONArray().put(ali));
		}
		if ("2".equals(r.get("PayType"))) {
			String nonce = EncryptUtil.md5Encrypt(number + time);
			String prepay = "wx" + time + serial;
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String signed = "appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
					+ "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key=" + WX_KEY;
			JSONObject wx = new JSONObject();
			Reply.put(wx, "appid", WX_APP_ID);
			Reply.put(wx, "partnerid", WX_PARTNER_ID);
			Reply.put(wx, "prepayid", prepay);
			Reply.put(wx, "noncestr", nonce);
			Reply.put(wx, "timestamp", timestamp);
			Reply.put(wx, "package", "Sign=WXPay");
			Reply.put(wx, "sign", EncryptUtil.md5Encrypt(signed).toUpperCase());
			return Reply.ok(wx.toString());
		}
		// UnionPay's transaction number: 21 digits
		return Reply.ok(time + serial);
	}
}
