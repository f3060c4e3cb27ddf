package com.galvonex.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.galvonex.adapter.GetMyOrderAdapter;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Order;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Db;

import static org.junit.Assert.assertTrue;

/**
 * The tests of one's orders and their payment: member 1 (小张) opens 我的订单 from the my tab, taps tabs, rows,
 * their buttons and the dialogs. Orders in the states a test needs are added to the other modules' order
 * tables, as their screens would have placed them.
 */
abstract class OrdersScreens extends AppTest {

	/**
	 * Restores the channels' default answers after each test, so a test that set a paid result
	 * leaves none behind.
	 */
	@After
	public void channelsAnswerUnpaidAgain() {
		UPPayAssistEx.setTestPayResult(null);
		WXAPIFactory.setTestErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	/** member 1's 我的订单, opened from the my tab */
	static Order myOrders() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = launch(MainActivity.class, new Intent());
		// Select the my tab first, then its orders row.
		click(main, R.id.am_ll_my);
		click(main, R.id.fm_layout4);
		return next(main, Order.class);
	}

	/** member 1's order for activity acId in status, as EXActivity.ashx addActivityOrders stores it */
	static JSONObject activityOrder(int acId, String status, String time) throws Exception {
		JSONObject a = Db.find("activities", "Ac_Id", acId);
		// Fields are copied from the activity so the order shows its title, image and price as
		// stored.
		JSONObject o = new JSONObject().put("Ac_Id", acId).put("At_Id", a.getString("At_Id")).put("M_Id", "1")
				.put("Ac_Title", a.getString("Ac_Title")).put("ImageName", a.getString("Ac_ImageName")).put("Ao_Name", "小张")
				.put("Ao_phone", "13800000001").put("TotalPrice", a.getString("Ac_Price")).put("Remark", "").put("Status", status)
				.put("Ao_time", time);
		Db.insert("activityorders", "Ao_Id", o);
		// Ao_Id is read after the insert, which assigns it. OrderID is derived: HD, the time's
		// digits and the id padded to four; a time 10:30:00 with Ao_Id 7 gives HD1030000007.
		return o.put("OrderID", "HD" + time.replaceAll("[^0-9]", "") + String.format("%04d", o.getInt("Ao_Id")));
	}

	/** member 1's order for second-hand item tId in status, as EXTransactions.ashx addTransactionsOrder2 stores it */
	static JSONObject tradeOrder(int tId, String status, String time) throws Exception {
		JSONObject t = Db.find("transactions", "T_Id", tId);
		JSONObject o = new JSONObject().put("T_Id", tId).put("M_Id", "1").put("Seller_Id", t.getString("M_Id"))
				.put("T_Title", t.getString("T_Title")).put("T_ImageNames", t.getString("T_ImageNames")).put("To_Name", "张伟")
				.put("To_Phone", "13800000001").put("To_address", "骆驼街道民和路8号").put("TotalPrice", t.getString("T_Price"))
				.put("Remark", "").put("To_ExpressNum", "").put("Status", status).put("To_Time", time);
		Db.insert("transactionorders", "To_Id", o);
		// Built like the activity order's id, with JY; a time 10:30:00 with To_Id 7 gives
		// JY1030000007.
		return o.put("OrderID", "JY" + time.replaceAll("[^0-9]", "") + String.format("%04d", o.getInt("To_Id")));
	}

	/**
	 * member 1's order in shop 1 in status, for goods gId (count n), as EXGoodOrders.ashx AddGoodsOrder stores
	 * it
	 */
	static JSONObject goodsOrder(String status, String time, int gId, int n) throws Exception {
		JSONObject g = Db.find("shopgoods", "g_Id", gId);
		// Total is price times count at two decimals, e.g. 12.5 × 3 gives 37.50; setScale(2)
		// throws if the price has more than two decimals.
		String total = new java.math.BigDecimal(g.getString("g_Price")).multiply(new java.math.BigDecimal(n)).setScale(2)
				.toPlainString();
		JSONObject o = new JSONObject().put("m_Id", 1).put("s_Id", 1).put("go_Username", "张伟").put("go_Phone", "13800000001")
				.put("go_Address", "骆驼街道民和路8号").put("go_ExpressNum", "").put("remark", "").put("totalPrice", total)
				.put("num", String.valueOf(n)).put("status", status).put("go_Time", time);
		Db.insert("goodorders", "go_Id", o);
		// One detail row per order, tied to the go_Id the order's insert just assigned.
		Db.insert("goodorderdetails", "gd_Id", new JSONObject().put("go_Id", o.getInt("go_Id")).put("g_Id", gId)
				.put("gd_Name", g.getString("g_Name")).put("gd_Number", String.valueOf(n)).put("gd_Univalent", g.getString("g_Price"))
				.put("gd_Totaling", total).put("gd_Remark", "").put("gd_Datetime", time));
		return o;
	}

	/** switches my orders to the small shops' orders, as 镇海区's build offers them in the title's choice */
	static void goodsOrders(final Order order) throws Exception {
		// The field is set to 镇海区 so the title offers the choice of order kinds.
		ReflectionHelpers.setField(order, "M_district", "镇海区");
		click(order, R.id.order_titleLayout);
		ListView kinds = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Item 1 of the title's choice is the shops' orders.
		kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
		// the member's goods orders have arrived
		final ListView list = list(order, R.id.base_lv);
		// The adapter's type tells the shop orders apart from the previous list, which may still
		// show rows.
		until(() -> rows(list) instanceof GetMyOrderAdapter && rows(list).getCount() > 0);
	}

	/** the hint the screen shows instead of its content ("" when none) */
	static String hint(Activity a) {
		ErrorHintView v = (ErrorHintView) a.findViewById(R.id.hintView);
		// Child 1 holds the hint's text block, whose first child is the text.
		LinearLayout hint = (LinearLayout) v.getChildAt(1);
		return v.getVisibility() == View.VISIBLE && hint.getVisibility() == View.VISIBLE
				? ((TextView) hint.getChildAt(0)).getText().toString() : "";
	}

	/** waits until my orders shows the reply to its first request (its list or a hint) */
	static void untilLoaded(final Order order) throws Exception {
		// Either outcome ends the wait, so an empty account does not hang it.
		until(() -> order.findViewById(R.id.base_lv).getVisibility() == View.VISIBLE || hint(order).length() > 0);
	}

	private static int indexOf(ListView list, int id, String text) {
		int i = column(list, id).indexOf(text);
		// The failure message lists the column, so a missing row is easy to trace.
		assertTrue(text + " in " + column(list, id), i >= 0);
		return i;
	}

	/** a user's tap on button in the row whose view id shows text */
	static void tapRowButton(ListView list, int id, String text, int button) {
		int i = indexOf(list, id, text);
		// performClick returns false when the button has no listener, which fails the test.
		assertTrue(rows(list).getView(i, null, list).findViewById(button).performClick());
		// Idle so the tap's effects run before the caller checks them.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads one status column back from the stored row found by its id.
	 */
	static String status(String table, String idKey, Object id, String statusKey) {
		return Db.find(table, idKey, id).optString(statusKey);
	}
}
