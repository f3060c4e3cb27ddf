/*
 * Tests member 1's 我的订单 screen. It covers the e生活 tabs with their activity and trade orders and
 * each row's confirm button. It also covers the detail screens for a trade order and for an
 * activity order. Last come the small shops' goods orders, with their status filters and a detail
 * screen that confirms receipt. Each test first seeds orders with OrdersScreens' activityOrder or
 * goodsOrder, so they sit beside the orders already in the test database. After each confirmation,
 * status() reads the order's state back from its table.
 */
package com.galvonex.orders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.home.psychology.AnswerActivity;
import com.galvonex.my.LifeOrderDetailActivity;
import com.galvonex.my.Order;
import com.galvonex.my.OrderDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Seeing one's orders, their details, confirming receipt or taking part, and the activity's quiz. */
public class OrdersTest extends OrdersScreens {

	@Test
	public void theLifeTabsListOnesOrdersAndTheirButtonsConfirm() throws Exception {
		// Both orders are seeded before myOrders() opens the screen: activity 4 in status 4 and
		// activity 2 in status 0.
		JSONObject show = activityOrder(4, "4", "2026-12-01T09:00:00");
		activityOrder(2, "0", "2026-12-02T09:00:00");
		final Order order = myOrders();
		assertEquals("e生活订单", text(order, R.id.order_title));
		assertEquals("筑梦甬城", text(order, R.id.elifeorder_zhumeng));
		ListView list = list(order, R.id.base_lv);

		// 筑梦甬城 (type 3): the exhibition he signed up for waits for him to take part
		untilColumn(list, R.id.order_title_txt, Arrays.asList("筑梦甬城·外来务工子女书画展"));
		assertEquals(Arrays.asList("等待参与"), column(list, R.id.order_btn_pay));
		// The price column shows the activity's stored price, 5, which activityOrder copies into
		// TotalPrice.
		assertEquals(Arrays.asList("5"), column(list, R.id.order_price_txt));
		tapRowButton(list, R.id.order_title_txt, "筑梦甬城·外来务工子女书画展", R.id.order_btn_pay);
		answer("确定已参与了吗?", DialogInterface.BUTTON_POSITIVE);
		untilToast("确认参与成功");
		// Confirming moves the order from status 4 to 3, and the row's button then reads 订单完成.
		untilColumn(list, R.id.order_btn_pay, Arrays.asList("订单完成"));
		assertEquals("3", status("activityorders", "Ao_Id", show.getInt("Ao_Id"), "Status"));

		// 活动心愿 (type 2): the hike waits for payment; 返乡活动 (type 1): none
		click(order, R.id.elifeorder_hddesire);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("周末亲子登山"));
		assertEquals(Arrays.asList("等待支付"), column(list, R.id.order_btn_pay));
		click(order, R.id.elifeorder_fanxiang);
		// An empty tab shows 暂无数据 instead of rows; hint() reads it from the ErrorHintView's second
		// child.
		until(() -> "暂无数据".equals(hint(order)));

		// 易买: the picture book he bought waits for him to receive it
		click(order, R.id.elifeorder_yimai);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("爱心义卖：儿童绘本一套"));
		assertEquals(Arrays.asList("等待收货"), column(list, R.id.order_btn_pay));
		tapRowButton(list, R.id.order_title_txt, "爱心义卖：儿童绘本一套", R.id.order_btn_pay);
		answer("确定收货吗?", DialogInterface.BUTTON_NEGATIVE);
		// The negative answer leaves trade order 1 in status 2; only the positive answer below
		// moves it to 3.
		assertEquals("2", status("transactionorders", "To_Id", 1, "Status"));
		tapRowButton(list, R.id.order_title_txt, "爱心义卖：儿童绘本一套", R.id.order_btn_pay);
		answer("确定收货吗?", DialogInterface.BUTTON_POSITIVE);
		untilToast("确认收货成功");
		untilColumn(list, R.id.order_btn_pay, Arrays.asList("订单完成"));
		assertEquals("3", status("transactionorders", "To_Id", 1, "Status"));

		// the title offers 鄞州区's one kind of orders
		click(order, R.id.order_titleLayout);
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		// 鄞州区's build offers one kind, e生活订单; goodsOrders() sets the screen's district to 镇海区 to
		// reach the second.
		assertEquals(1, kinds.getListView().getAdapter().getCount());
		assertEquals("e生活订单", kinds.getListView().getAdapter().getItem(0).toString());
	}

	@Test
	public void aTradeOrdersDetailShowsItAndConfirmsReceipt() throws Exception {
		Order order = myOrders();
		click(order, R.id.elifeorder_yimai);
		ListView list = list(order, R.id.base_lv);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("爱心义卖：儿童绘本一套"));
		tapRow(list, R.id.order_title_txt, "爱心义卖：儿童绘本一套");
		final LifeOrderDetailActivity detail = next(order, LifeOrderDetailActivity.class);
		until(() -> text(detail, R.id.order_number).length() > 0);
		assertEquals("订单详情", text(detail, R.id.title));
		assertEquals("张伟", text(detail, R.id.order_name));
		assertEquals("13800000001", text(detail, R.id.order_phone));
		assertEquals("骆驼街道民和路8号", text(detail, R.id.order_address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_express_layout).getVisibility());
		assertEquals("买家:小张", text(detail, R.id.order_shopName));
		assertEquals("爱心义卖：儿童绘本一套", text(detail, R.id.order_title));
		// The number follows tradeOrder's pattern: JY, then the time's digits 20261116120000, then
		// To_Id 1 padded to 0001.
		assertEquals("JY202611161200000001", text(detail, R.id.order_number));
		assertEquals("2026-11-16 12:00", text(detail, R.id.order_time));
		assertEquals("￥20", text(detail, R.id.order_totalprice));
		assertEquals("等待收货", text(detail, R.id.order_status));

		click(detail, R.id.order_status);
		untilToast("确认收货成功");
		// Unlike the row button, receipt here completes without a dialog answer; the detail
		// finishes and trade order 1 reaches status 3.
		assertTrue(detail.isFinishing());
		assertEquals("3", status("transactionorders", "To_Id", 1, "Status"));
	}

	@Test
	public void anActivityOrdersDetailConfirmsTakingPartOrOpensTheQuiz() throws Exception {
		JSONObject show = activityOrder(4, "4", "2026-12-01T09:00:00");
		JSONObject dumplings = activityOrder(1, "4", "2026-12-02T09:00:00");
		Order order = myOrders();
		ListView list = list(order, R.id.base_lv);

		// 筑梦甬城 earns points; taking part is confirmed
		untilColumn(list, R.id.order_title_txt, Arrays.asList("筑梦甬城·外来务工子女书画展"));
		tapRow(list, R.id.order_title_txt, "筑梦甬城·外来务工子女书画展");
		final LifeOrderDetailActivity detail = next(order, LifeOrderDetailActivity.class);
		until(() -> text(detail, R.id.order_number).length() > 0);
		// Activity orders hide the express and address parts, and 筑梦甬城 labels its total 可得积分;
		// 老乡端午包粽子 below is labelled 实付金额.
		assertEquals(View.GONE, detail.findViewById(R.id.order_express_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.order_address_layout).getVisibility());
		assertEquals("可得积分", text(detail, R.id.order_totalprice_tag));
		assertEquals("￥5", text(detail, R.id.order_totalprice));
		// The number is the one activityOrder returns: HD, then the time's digits 20261201090000,
		// then Ao_Id padded to four digits.
		assertEquals(show.getString("OrderID"), text(detail, R.id.order_number));
		assertEquals("等待参与", text(detail, R.id.order_status));
		click(detail, R.id.order_status);
		answer("确定参与了吗?", DialogInterface.BUTTON_POSITIVE);
		untilToast("确认参与成功");
		assertTrue(detail.isFinishing());
		assertEquals("3", status("activityorders", "Ao_Id", show.getInt("Ao_Id"), "Status"));

		// another kind opens the activity's quiz (this one has no questions)
		click(order, R.id.elifeorder_fanxiang);
		untilColumn(list, R.id.order_title_txt, Arrays.asList("老乡端午包粽子"));
		tapRow(list, R.id.order_title_txt, "老乡端午包粽子");
		final LifeOrderDetailActivity detail2 = next(order, LifeOrderDetailActivity.class);
		until(() -> text(detail2, R.id.order_number).length() > 0);
		assertEquals("实付金额", text(detail2, R.id.order_totalprice_tag));
		click(detail2, R.id.order_status);
		// For this kind the status button finishes the detail and opens AnswerActivity, with ac_id
		// 1 and the order's Ao_Id as text extras.
		assertTrue(detail2.isFinishing());
		final AnswerActivity quiz = next(detail2, AnswerActivity.class);
		assertEquals("1", quiz.getIntent().getStringExtra("ac_id"));
		assertEquals(String.valueOf(dumplings.getInt("Ao_Id")), quiz.getIntent().getStringExtra("ao_id"));
		until(() -> "该类测试暂未开放测试题".equals(text(quiz, R.id.question_subject)));
		// Opening the quiz changes nothing in the table: the order stays in status 4.
		assertEquals("4", status("activityorders", "Ao_Id", dumplings.getInt("Ao_Id"), "Status"));
	}

	@Test
	public void theGoodsOrdersAreFilteredByStatusAndReceivedInTheirDetail() throws Exception {
		// Goods 1 is ordered twice: its price 12.5 times 2, scaled to two decimals, gives 25.00,
		// which the row and the detail show.
		JSONObject parcel = goodsOrder("2", "2026-12-03T08:00:00", 1, 2);
		Order order = myOrders();
		ListView list = list(order, R.id.base_lv);
		// The screen's first load is waited for before goodsOrders switches to the other kind.
		untilLoaded(order);
		// as 镇海区's build offers them (鄞州区's offers e生活订单 only)
		goodsOrders(order);
		assertEquals("e创业订单", text(order, R.id.order_title));
		assertEquals(View.VISIBLE, order.findViewById(R.id.eventure_layout).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.elifeorder_layout).getVisibility());

		// all of his orders, newest first
		String p = String.valueOf(parcel.getInt("go_Id"));
		// The seeded parcel's go_Id comes first as the newest, followed by orders 1, 4 and 2 from
		// the test database.
		untilColumn(list, R.id.myorder_item_content, Arrays.asList(p, "1", "4", "2"));
		assertEquals(Arrays.asList("待收货", "待发货", "待发货", "订单完成"), column(list, R.id.myorder_item_status));
		assertEquals(Arrays.asList("阿芳小吃店", "阿芳小吃店", "彩虹手工坊", "阿芳小吃店"), column(list, R.id.myorder_item_shop));
		assertEquals("合计2件商品", column(list, R.id.myorder_item_num).get(0));
		assertEquals("25.00", column(list, R.id.myorder_item_totalprice).get(0));

		// a filter; a row's button tells what the state allows
		click(order, R.id.myorder_tobeshipped);
		untilColumn(list, R.id.myorder_item_content, Arrays.asList("1", "4"));
		// A 待发货 row's status button only toasts 等待卖家发货.
		tapRowButton(list, R.id.myorder_item_content, "1", R.id.myorder_item_status);
		untilToast("等待卖家发货");
		click(order, R.id.myorder_complete);
		untilColumn(list, R.id.myorder_item_content, Arrays.asList("2"));
		click(order, R.id.myorder_tobepaid);
		// No goods order is waiting for payment, so that filter shows the hint 暂无数据.
		until(() -> hint(order).equals("暂无数据"));

		// the parcel's detail: its goods, and receipt confirmed there
		click(order, R.id.myorder_tobereceived);
		untilColumn(list, R.id.myorder_item_content, Arrays.asList(p));
		tapRow(list, R.id.myorder_item_content, p);
		final OrderDetails detail = next(order, OrderDetails.class);
		until(() -> text(detail, R.id.orderdetail_goid).length() > 0);
		assertEquals("订单号:" + p, text(detail, R.id.orderdetail_goid));
		// The order date shows the digits of go_Time's date part, 20261203.
		assertEquals("订单日期:20261203", text(detail, R.id.orderdetail_detetime));
		assertEquals("收件人：张伟\n收件地址:骆驼街道民和路8号", text(detail, R.id.orderdetail_nameAaddress));
		assertEquals("￥25.00", text(detail, R.id.orderdetail_totalprice));
		ListView goods = (ListView) detail.findViewById(R.id.orderdetail_lv);
		assertEquals(Arrays.asList("江西炒米粉"), column(goods, R.id.orderdetail_item_name));
		assertEquals(Arrays.asList("12.5元/件"), column(goods, R.id.orderdetail_item_price));
		assertEquals(Arrays.asList("2件"), column(goods, R.id.orderdetail_item_number));
		assertEquals("待收货", text(detail, R.id.orderdetail_status));
		click(detail, R.id.orderdetail_status);
		until(() -> "订单完成".equals(text(detail, R.id.orderdetail_status)));
		// Once receipt is confirmed the status reads 订单完成 and its button is disabled, while the
		// goods list still holds its one item.
		assertFalse(detail.findViewById(R.id.orderdetail_status).isEnabled());
		assertEquals("3", status("goodorders", "go_Id", parcel.getInt("go_Id"), "status"));
		until(() -> column(goods, R.id.orderdetail_item_name).equals(Collections.singletonList("江西炒米粉")));
	}
}
