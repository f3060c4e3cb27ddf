/*
 * Covers the second-hand trade and charity sale lists, each opened directly with its type extra.
 * It goes through an item's details and an order with a delivery address, up to the hand-off to
 * payment. It also dials a seller, refuses a member's own item, and publishes an item whose goods
 * type is picked on another screen. Each test logs in as member 1 and checks what the screens
 * show. It also checks the rows they leave in the test database: the new order or the new
 * transaction.
 */
package com.galvonex.life;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvonex.home.MyGoodsTypeActivity;
import com.galvonex.home.PayActivityOrders;
import com.galvonex.home.R;
import com.galvonex.home.life.TransactionActivity;
import com.galvonex.home.life.TransactionDetailsActivity;
import com.galvonex.home.psychology.TeamInfo;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.publish.AddTransaction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * e生活's second-hand trade. In 鄞州区's build the Life tiles say "not open"; elsewhere they open the lists with
 * type 1 (trade) and 2 (charity sale), as these tests do.
 */
public class TradeTest extends LifeScreens {

	@Test
	public void aCharitySaleItemIsOrderedAndGoesOnToPayment() throws Exception {
		loginAs(1, "鄞州区");
		// Type "2" selects the charity sale, titled 爱心义卖; the second test's type "1" selects 二手交易.
		TransactionActivity sale = launch(TransactionActivity.class, new Intent().putExtra("type", "2"));
		assertEquals("爱心义卖", text(sale, R.id.title));
		ListView list = list(sale, R.id.base_lv);
		untilRows(list);
		// the sold one is not offered
		assertEquals(Arrays.asList("爱心义卖：手工编织围巾"), column(list, R.id.title_txt));
		// Prices in the list read 参考价值：35元, while the detail shows 参考价值:35 and the order form 35元.
		assertEquals(Arrays.asList("参考价值：35元"), column(list, R.id.price_txt));

		click(sale, R.id.btn_publish);
		final TeamInfo team = next(sale, TeamInfo.class);
		until(() -> text(team, R.id.teaminfo_name).length() > 0);
		assertEquals("爱心义卖志愿者团队", text(team, R.id.teaminfo_name));

		tapRow(list, R.id.title_txt, "爱心义卖：手工编织围巾");
		TransactionDetailsActivity item = loaded(next(sale, TransactionDetailsActivity.class), R.id.t_title,
				"爱心义卖：手工编织围巾");
		assertEquals("参考价值:35", text(item, R.id.t_price));
		assertEquals("全新", text(item, R.id.oldNew_txt));
		assertEquals("服装鞋帽", text(item, R.id.typeName_txt));
		assertEquals("阿芳", text(item, R.id.nickName_txt));
		assertEquals("浏览68次", text(item, R.id.t_count));
		// A charity item shows the add button and hides the phone button; the trade item in the
		// next test hides the add button.
		assertEquals(View.VISIBLE, item.findViewById(R.id.t_add_Btn).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.t_phone_Btn).getVisibility());
		click(item, R.id.t_add_Btn);
		PayActivityOrders order = next(item, PayActivityOrders.class);
		assertEquals(View.VISIBLE, order.findViewById(R.id.address_layout).getVisibility());
		assertEquals("35元", text(order, R.id.activity_txt_price));
		click(order, R.id.add_Btn);
		// Without an address the order form only toasts 请填写完整.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(order, R.id.edit_address, "骆驼街道民和路8号");
		click(order, R.id.add_Btn);
		untilStarted(order);
		// The order is saved before payment starts: the payment intent's orderId finds a row for
		// item 4 and member 1 with the typed address and Status 0.
		Intent pay = Shadows.shadowOf(order).getNextStartedActivity();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
		// The Payment screen gets extra A as the int 3 and the total as the text "35".
		assertEquals(3, pay.getIntExtra("A", 0));
		assertEquals("35", pay.getStringExtra("totalPrice"));
		JSONObject o = Db.find("transactionorders", "OrderID", pay.getStringExtra("orderId"));
		assertEquals("4", o.optString("T_Id"));
		assertEquals("1", o.optString("M_Id"));
		assertEquals("骆驼街道民和路8号", o.optString("To_address"));
		assertEquals("0", o.optString("Status"));
	}

	@Test
	public void aTradeItemsSellerIsDialledAndOnesOwnItemCannotBeBought() throws Exception {
		loginAs(1, "鄞州区");
		TransactionActivity trade = launch(TransactionActivity.class, new Intent().putExtra("type", "1"));
		assertEquals("二手交易", text(trade, R.id.title));
		ListView list = list(trade, R.id.base_lv);
		untilRows(list);
		// on sale, newest first; the one waiting for review is not shown
		assertEquals(Arrays.asList("全新儿童书包", "八成新电动车", "九成新电饭煲转让"), column(list, R.id.title_txt));
		tapRow(list, R.id.title_txt, "八成新电动车");
		TransactionDetailsActivity item = loaded(next(trade, TransactionDetailsActivity.class), R.id.t_title, "八成新电动车");
		assertEquals("八成新", text(item, R.id.oldNew_txt));
		assertEquals(View.GONE, item.findViewById(R.id.t_add_Btn).getVisibility());
		// Tapping the seller area starts an ACTION_DIAL intent with the seller's number, which
		// opens the dialer without placing a call.
		click(item, R.id.submit_layout);
		Intent dial = Shadows.shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		// the order form as a buy button opens it, for the member's own item
		int orders = Db.table("transactionorders").size();
		// The form is launched as a buy button would launch it, for item 3, which belongs to
		// member 1; comparing with the count taken just before proves the refusal adds no order
		// row.
		PayActivityOrders own = launch(PayActivityOrders.class, new Intent().putExtra("title", "全新儿童书包").putExtra("price", "50")
				.putExtra("id", "3").putExtra("TYPE", ""));
		type(own, R.id.edit_address, "骆驼街道民和路8号");
		click(own, R.id.add_Btn);
		untilToast("不能购买自己的物品");
		assertEquals(orders, Db.table("transactionorders").size());
	}

	@Test
	public void anItemIsPublishedWithItsGoodsType() throws Exception {
		loginAs(1, "鄞州区");
		// as the publish tab opens it
		AddTransaction add = launch(AddTransaction.class, new Intent().putExtra("type", "1"));
		// The phone field starts filled with the logged-in member's number.
		assertEquals("13800000001", text(add, R.id.edit_transaction_phone));
		type(add, R.id.edit_transaction_title, "九成新学习台灯");
		type(add, R.id.edit_transaction_content, "护眼台灯，三档调光。");
		type(add, R.id.edit_transaction_price, "40");
		click(add, R.id.transaction_publish);
		// With title, content and price filled, publishing is still refused until a goods type is
		// chosen.
		assertEquals("请选择物品类别", ShadowToast.getTextOfLatestToast());
		click(add, R.id.transaction_goodstype);
		final MyGoodsTypeActivity types = next(add, MyGoodsTypeActivity.class);
		final ListView typeList = (ListView) types.findViewById(R.id.goods_type);
		// The wait ends only once all 6 goods types are in the adapter, so the click below hits a
		// real row.
		until(() -> typeList.getAdapter().getCount() == 6);
		// Clicking position 1 with id 1 picks the second type; it comes back as 家用电器 and is stored
		// as Tt_Id 2.
		typeList.performItemClick(typeList.getAdapter().getView(1, null, typeList), 1, 1);
		returnResult(add, types);
		assertEquals("家用电器", text(add, R.id.transaction_goodstype));
		click(add, R.id.transaction_oldnew);
		// Option 1 of the condition choice reads 九成新 and is stored as T_OldorNew 1.
		choose(1);
		assertEquals("九成新", text(add, R.id.transaction_oldnew));
		click(add, R.id.transaction_publish);
		untilToast("发布成功");
		assertTrue(add.isFinishing());
		// The saved row carries the logged-in member, trade type 1 from the launch extra, the
		// chosen type and condition, and the price as text.
		JSONObject t = Db.find("transactions", "T_Title", "九成新学习台灯");
		assertEquals("1", t.optString("M_Id"));
		assertEquals("1", t.optString("T_Type"));
		assertEquals("2", t.optString("Tt_Id"));
		assertEquals("1", t.optString("T_OldorNew"));
		assertEquals("40", t.optString("T_Price"));
		// waiting for review: not on sale yet
		assertEquals("0", t.optString("T_ClickState"));
	}
}
