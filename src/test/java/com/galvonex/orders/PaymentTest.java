/*
 * Drives the payment screen from three kinds of order: activity and trade orders reached through
 * the life-order tabs, and goods orders reached through the goods tab or a hand-built detail
 * intent. Each test seeds an order, walks the list or detail screen to Payment, then presses pay
 * with each channel selected and checks the dialog, toast or result screen that follows. Static
 * test switches on the UnionPay and WeChat SDK classes decide what those channels report. When
 * they are unset, UnionPay stops at its install prompt and WeChat comes back cancelled. Most tests
 * end by reading the order's status column back as 0, and the last one sets it to 1 itself to see
 * payment refused.
 */
package com.galvonex.orders;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.home.wxapi.WXPayEntryActivity;
import com.galvonex.my.LifeOrderDetailActivity;
import com.galvonex.my.Order;
import com.galvonex.my.OrderDetails;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paying an order: the payment screen asks the backend for what the chosen channel needs and starts it. The
 * channels are billing services whose stand-ins answer unpaid; the order stays unpaid in the store.
 */
public class PaymentTest extends OrdersScreens {

	/**
	 * Asks Robolectric's shadow of the ImageView's drawable for the resource id it was created
	 * from, so a result icon can be compared with R.drawable.right or R.drawable.wrong.
	 */
	static int picture(ImageView v) {
		return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anActivityOrderIsPaidFromTheListAndStaysUnpaid() throws Exception {
		JSONObject hike = activityOrder(2, "0", "2026-12-02T09:00:00");
		Order order = myOrders();
		// Switches to the activity-order tab; the hike's row must be listed there before its pay
		// button can be tapped.
		click(order, R.id.elifeorder_hddesire);
		ListView list = list(order, R.id.base_lv);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("周末亲子登山"));
		tapRowButton(list, R.id.order_title_txt, "周末亲子登山", R.id.order_btn_pay);
		// Only after the pay question is confirmed does the list start Payment, which next then
		// picks up.
		answer("确定支付吗?", DialogInterface.BUTTON_POSITIVE);
		Payment pay = next(order, Payment.class);
		assertEquals("E乡钱包", text(pay, R.id.title));
		assertEquals("订单号:" + hike.getString("OrderID"), text(pay, R.id.pay_shopname));
		assertEquals("20元", text(pay, R.id.pay_price));
		// Price and real price show the same amount for this order.
		assertEquals("20元", text(pay, R.id.pay_realprice));

		// UnionPay, chosen at first: its plug-in is absent
		click(pay, R.id.pay_btn);
		// UnionPay is still the selected channel, so pay raises the install prompt; declining it
		// leaves Payment open for the next channel.
		answer("完成购买需要安装银联支付控件，是否安装？", DialogInterface.BUTTON_NEGATIVE);

		// WeChat comes back to the app cancelled
		click(pay, R.id.pay_wechat);
		click(pay, R.id.pay_btn);
		// The WeChat result screen is taken from the activity Payment started, so this waits until
		// that start has happened.
		untilStarted(pay);
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(R.drawable.wrong, picture((ImageView) result.findViewById(R.id.payresult_img)));
		// Acknowledging the cancel dialog is what closes the result screen.
		answer("取消支付", DialogInterface.BUTTON_POSITIVE);
		assertTrue(result.isFinishing());

		// the app has no Alipay
		click(pay, R.id.pay_zfb);
		click(pay, R.id.pay_btn);
		untilToast("暂不支持支付宝支付，请选择其他支付方式");
		// After all three attempts the activity order's Status still reads 0.
		assertEquals("0", status("activityorders", "Ao_Id", hike.getInt("Ao_Id"), "Status"));
	}

	@Test
	public void aTradeOrderIsPaidFromItsDetail() throws Exception {
		JSONObject scarf = tradeOrder(4, "0", "2026-12-04T10:00:00");
		Order order = myOrders();
		click(order, R.id.elifeorder_yimai);
		ListView list = list(order, R.id.base_lv);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("爱心义卖：手工编织围巾", "爱心义卖：儿童绘本一套"));
		tapRow(list, R.id.order_title_txt, "爱心义卖：手工编织围巾");
		final LifeOrderDetailActivity detail = next(order, LifeOrderDetailActivity.class);
		// The order number is filled only once the detail has loaded, so waiting on it keeps the
		// status check from reading an empty field.
		until(() -> text(detail, R.id.order_number).length() > 0);
		assertEquals("等待支付", text(detail, R.id.order_status));
		click(detail, R.id.order_status);
		answer("确定支付吗?", DialogInterface.BUTTON_POSITIVE);
		untilStarted(detail);
		// The detail screen closes itself as it hands over to Payment.
		assertTrue(detail.isFinishing());
		Payment pay = next(detail, Payment.class);
		assertEquals("订单号:" + scarf.getString("OrderID"), text(pay, R.id.pay_shopname));
		assertEquals("35元", text(pay, R.id.pay_price));

		// the payment is asked for this trade order: UnionPay's plug-in is absent
		click(pay, R.id.pay_btn);
		// This time the install prompt is accepted; the trade order's Status stays 0 all the same.
		answer("完成购买需要安装银联支付控件，是否安装？", DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", status("transactionorders", "To_Id", scarf.getInt("To_Id"), "Status"));
	}

	@Test
	public void aGoodsOrderIsPaidFromTheListAndOnlyATestsSwitchAnswersPaid() throws Exception {
		JSONObject dumplings = goodsOrder("0", "2026-12-05T10:00:00", 2, 3);
		final Order order = myOrders();
		untilLoaded(order);
		goodsOrders(order);
		click(order, R.id.myorder_tobepaid);
		ListView list = list(order, R.id.base_lv);
		// Goods rows are matched by the order id that myorder_item_content shows, so the int id is
		// turned into that text.
		String id = String.valueOf(dumplings.getInt("go_Id"));
		untilColumn(list, R.id.myorder_item_content, Arrays.asList(id));
		tapRowButton(list, R.id.myorder_item_content, id, R.id.myorder_item_status);
		answer("确定支付吗?", DialogInterface.BUTTON_POSITIVE);
		Payment pay = next(order, Payment.class);
		assertEquals("订单号:" + id, text(pay, R.id.pay_shopname));
		// Goods prices are shown with two decimals, unlike the whole-yuan activity and trade
		// prices.
		assertEquals("30.00元", text(pay, R.id.pay_price));

		// UnionPay made to answer paid
		UPPayAssistEx.setTestPayResult("success");
		click(pay, R.id.pay_btn);
		untilStarted(pay);
		PayActivity uppay = next(pay, PayActivity.class);
		ShadowActivity answered = Shadows.shadowOf(uppay);
		assertTrue(uppay.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so PayActivity's
		// result code and intent are handed to Payment here; the success dialog depends on it.
		Shadows.shadowOf(pay).receiveResult(uppay.getIntent(), answered.getResultCode(), answered.getResultIntent());
		answer("支付成功！", DialogInterface.BUTTON_NEGATIVE);

		// WeChat made to answer paid
		WXAPIFactory.setTestErrCode(BaseResp.ErrCode.ERR_OK);
		click(pay, R.id.pay_wechat);
		click(pay, R.id.pay_btn);
		untilStarted(pay);
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals(R.drawable.right, picture((ImageView) result.findViewById(R.id.payresult_img)));
		answer("支付成功", DialogInterface.BUTTON_POSITIVE);

		// no payment reached the store
		assertEquals("0", status("goodorders", "go_Id", dumplings.getInt("go_Id"), "status"));
	}

	@Test
	public void anOrderNoLongerWaitingForPaymentIsNotPaid() throws Exception {
		// the detail still shows the hike unpaid when it has been paid meanwhile
		JSONObject hike = activityOrder(2, "0", "2026-12-02T09:00:00");
		Order order = myOrders();
		click(order, R.id.elifeorder_hddesire);
		ListView list = list(order, R.id.base_lv);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("周末亲子登山"));
		tapRow(list, R.id.order_title_txt, "周末亲子登山");
		final LifeOrderDetailActivity detail = next(order, LifeOrderDetailActivity.class);
		until(() -> "等待支付".equals(text(detail, R.id.order_status)));
		// Marks the hike paid after the detail has shown it waiting, so the screen's state is out
		// of date; the pay request then fails with a toast and the detail closes.
		Db.find("activityorders", "Ao_Id", hike.getInt("Ao_Id")).put("Status", "1");
		click(detail, R.id.order_status);
		answer("确定支付吗?", DialogInterface.BUTTON_POSITIVE);
		untilToast("支付失败");
		assertTrue(detail.isFinishing());

		// a goods order's payment screen, opened while the order waited, refuses once it is paid
		JSONObject rice = goodsOrder("0", "2026-12-05T10:00:00", 1, 1);
		// The goods detail gets the extras a list row would pass, with the status still 待支付.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class).putExtra("go_Id", rice.getString("go_Id"))
				.putExtra("s_Id", "1").putExtra("status", "待支付").putExtra("totalPirces", "12.50").putExtra("buyer_name", "张伟")
				.putExtra("go_Address", "骆驼街道民和路8号");
		final OrderDetails goods = launch(OrderDetails.class, i);
		until(() -> text(goods, R.id.orderdetail_goid).length() > 0);
		click(goods, R.id.orderdetail_status);
		Payment pay = next(goods, Payment.class);
		// The order is marked paid only after Payment has opened, so the refusal comes when pay is
		// pressed, not when the screen opens.
		Db.find("goodorders", "go_Id", rice.getInt("go_Id")).put("status", "1");
		click(pay, R.id.pay_btn);
		untilToast("该订单不是待支付订单");
	}
}
