/*
 * Follows the venture small shop from a category to an order waiting for payment. It covers the
 * shop and goods lists, the goods detail, the buy form and the order rows the fake service stores.
 * Orders are made in two ways: through the detail's buy button with a quantity picker, or by
 * ticking goods on the goods list and checking out. Both ways end in ShopGoodsBuy, which stores
 * the order with its detail lines and then starts Payment with the order id and total. Four orders
 * are seeded, so the first new order is go_Id 5 and the next is 6.
 */
package com.galvonex.venture;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.R;
import com.galvonex.home.Venture;
import com.galvonex.home.venture.ShopGoods;
import com.galvonex.home.venture.ShopGoodsBuy;
import com.galvonex.home.venture.ShopGoodsDetail;
import com.galvonex.home.venture.ShopInfo;
import com.galvonex.home.venture.ShopInfoDetail;
import com.galvonex.home.venture.SmallShop;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.my.shop.ImageShower;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** e创业 微小店: from the shop categories to an order waiting for payment */
public class SmallShopTest extends VentureAppTest {

	/** ShopGoods as the home tab's shop rows open it */
	private static ShopGoods shopGoods(String sId) throws Exception {
		final ShopGoods goods = launch(ShopGoods.class, intent(ShopGoods.class).putExtra("s_Id", sId));
		final ListView list = list(goods, R.id.base_lv);
		// Returns after the goods list has rows, so positions can be tapped at once.
		untilRows(list);
		return goods;
	}

	/** the plus button of the quantity picker that ShopGoodsDetail adds to its buy row */
	private static void plus(ShopGoodsDetail detail, int times) {
		// Child 1 of the buy layout is the quantity picker and that picker's child 2 is its plus
		// button, so this helper depends on that view order.
		ViewGroup picker = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.shopgoodsdetail_buyLayout)).getChildAt(1);
		for (int i = 0; i < times; i++) {
			picker.getChildAt(2).performClick();
		}
	}

	private static ShopGoodsDetail openGoods(ShopGoods goods, int position) throws Exception {
		list(goods, R.id.base_lv).performItemClick(null, position, 0);
		final ShopGoodsDetail detail = next(goods, ShopGoodsDetail.class);
		// The detail is read only after its title has been filled in.
		until(() -> text(detail, R.id.shopgoodsdetail_title).length() > 0);
		return detail;
	}

	@Test
	public void aMemberBuysInASmallShopAndTheOrderWaitsForPayment() throws Exception {
		loginAs(1, "镇海区");
		Venture venture = launch(Venture.class, intent(Venture.class));
		click(venture, R.id.venture_btn1);
		SmallShop small = next(venture, SmallShop.class);
		((GridView) small.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ShopInfo shops = next(small, ShopInfo.class);
		final ListView shopList = list(shops, R.id.base_lv);
		untilRows(shopList);
		assertEquals("好吃嘴", text(shops, R.id.title));
		// the approved shops of the category: 阿芳小吃店 and 老王梅干菜烧饼, not the one under review
		assertEquals(2, rows(shopList).getCount());
		assertEquals("阿芳小吃店", ((GetShopInfo) shopList.getItemAtPosition(1)).getsName());

		shopList.performItemClick(null, 1, 0);
		final ShopInfoDetail shop = next(shops, ShopInfoDetail.class);
		until(() -> text(shop, R.id.myshopinfo_name).length() > 0);
		assertEquals("骆驼街道民和路12号", text(shop, R.id.myshopinfo_address));
		assertEquals("20260301", text(shop, R.id.myshopinfo_time));
		assertEquals("已有22人浏览", text(shop, R.id.myshopinfo_clickcount));

		click(shop, R.id.myshopinfo_into);
		ShopGoods goods = next(shop, ShopGoods.class);
		final ListView goodsList = list(goods, R.id.base_lv);
		untilRows(goodsList);
		// the approved goods, newest first
		assertEquals(3, rows(goodsList).getCount());
		// Position 3 is the last of the three goods and the oldest, because the list shows the
		// newest first.
		assertEquals("江西炒米粉", ((GetShopInfo) goodsList.getItemAtPosition(3)).getgName());

		ShopGoodsDetail detail = openGoods(goods, 3);
		assertEquals("12.5元", text(detail, R.id.shopgoodsdetail_price));
		assertEquals("库存30", text(detail, R.id.shopgoodsdetail_number));
		click(detail, R.id.shopgoodsdetail_img);
		ImageShower picture = next(detail, ImageShower.class);
		assertEquals("goods1.png", picture.getIntent().getStringExtra("G_Pic"));
		plus(detail, 2);
		click(detail, R.id.shopgoodsdetail_buy);

		final ShopGoodsBuy buy = next(detail, ShopGoodsBuy.class);
		assertEquals("张伟", text(buy, R.id.buyName));
		assertEquals("13800000001", text(buy, R.id.buyPhone));
		// The quantity starts at 0, so two plus clicks give 2 and a total of 2 × 12.5 = 25.0.
		assertTrue(text(buy, R.id.checkOutAllPrice), text(buy, R.id.checkOutAllPrice).endsWith("总价￥25.0"));
		type(buy, R.id.buyAddress, "骆驼街道民和路8号");
		click(buy, R.id.sureCheckOut);
		// peekNextStartedActivity leaves the started intent in place, so it can still be taken and
		// checked below.
		until(() -> Shadows.shadowOf(buy).peekNextStartedActivity() != null);

		JSONObject order = Db.find("goodorders", "go_Id", 5);
		assertEquals("1", order.optString("m_Id"));
		assertEquals("1", order.optString("s_Id"));
		// The stored total has two decimals, while the form shows one.
		assertEquals("25.00", order.optString("totalPrice"));
		assertEquals("2", order.optString("num"));
		assertEquals("0", order.optString("status"));
		List<JSONObject> items = Db.where("goodorderdetails", "go_Id", 5);
		assertEquals(1, items.size());
		assertEquals("江西炒米粉", items.get(0).optString("gd_Name"));
		assertEquals("2", items.get(0).optString("gd_Number"));

		Intent pay = Shadows.shadowOf(buy).getNextStartedActivity();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
		assertEquals("5", pay.getStringExtra("orderId"));
		assertEquals("25.00", pay.getStringExtra("totalPrice"));
		assertEquals(1, pay.getIntExtra("A", 0));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void goodsTickedOnDifferentPagesGoTogetherToTheOrderForm() throws Exception {
		// Ten newer goods for shop 1 fill a first page of ten rows and push the three seeded goods
		// onto the second page.
		for (int i = 1; i <= 10; i++) {
			JSONObject g = new JSONObject().put("s_Id", 1).put("g_Name", "手工米糕" + i).put("g_Content", "一盒六块").put("g_Price", "8")
					.put("g_Number", "100").put("g_Pic", "cake.png").put("g_CilckCount", "0").put("g_Time", "2026-12-01T10:00:00")
					.put("g_CheckState", "1");
			Db.insert("shopgoods", "g_Id", g);
		}
		loginAs(1, "镇海区");
		ShopGoods goods = shopGoods("1");
		final ListView list = list(goods, R.id.base_lv);
		assertEquals(10, rows(list).getCount());
		// a pull up loads the second page
		PullToRefreshListView view = (PullToRefreshListView) goods.findViewById(R.id.base_lv);
		// The private pull-up listener is read from PullToRefreshBase by reflection and called
		// directly, which loads the next page without a touch gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
		until(() -> rows(list).getCount() == 13);

		// the newest goods (first page) and 江西炒米粉 (last row of the second page)
		row(list, 1).findViewById(R.id.homeshopgoods_item_check).performClick();
		row(list, 13).findViewById(R.id.homeshopgoods_item_check).performClick();
		// The total is read only after the price bar has become visible following the ticks.
		until(() -> goods.findViewById(R.id.price_relative).getVisibility() == View.VISIBLE);
		assertEquals("￥20.5", text(goods, R.id.shopTotalPrice));
		click(goods, R.id.checkOut);

		ShopGoodsBuy buy = next(goods, ShopGoodsBuy.class);
		ListView lines = (ListView) buy.findViewById(R.id.checkOutListView);
		assertEquals(2, lines.getAdapter().getCount());
		// The order form keeps the list order of the ticked goods, with the first page before the
		// second.
		assertEquals("手工米糕10", ((GetShopInfo) lines.getAdapter().getItem(0)).getgName());
		assertEquals("江西炒米粉", ((GetShopInfo) lines.getAdapter().getItem(1)).getgName());
		assertTrue(text(buy, R.id.checkOutAllPrice), text(buy, R.id.checkOutAllPrice).startsWith("总共有2个商品"));
		assertTrue(text(buy, R.id.checkOutAllPrice), text(buy, R.id.checkOutAllPrice).endsWith("总价￥20.5"));
	}

	/** ticks or unticks the goods in row position of the goods list */
	private static void tick(ShopGoods goods, int position) {
		row(list(goods, R.id.base_lv), position).findViewById(R.id.homeshopgoods_item_check).performClick();
	}

	/** 结算 on the goods list and 提交订单 with an address; the order form hands over to Payment */
	private static void checkOut(ShopGoods goods) throws Exception {
		click(goods, R.id.checkOut);
		final ShopGoodsBuy buy = next(goods, ShopGoodsBuy.class);
		type(buy, R.id.buyAddress, "骆驼街道民和路8号");
		click(buy, R.id.sureCheckOut);
		// Waits for the form to finish, after which started gives the Payment intent it launched.
		until(() -> buy.isFinishing());
		assertEquals(Payment.class.getName(), started(buy).getComponent().getClassName());
	}

	@Test
	public void twoOrdersInARowFromTheSameOpenGoodsList() throws Exception {
		loginAs(1, "镇海区");
		ShopGoods goods = shopGoods("1");
		// 江西炒米粉's detail stays open behind the orders
		ShopGoodsDetail detail = openGoods(goods, 3);
		tick(goods, 3);
		checkOut(goods);
		plus(detail, 1);

		// back on the list: 家乡腊肉 instead of 江西炒米粉
		tick(goods, 3);
		tick(goods, 1);
		checkOut(goods);
		// The first order holds a single 江西炒米粉 at 12.50, and the second holds only the goods
		// ticked second.
		assertEquals("12.50", Db.find("goodorders", "go_Id", 5).optString("totalPrice"));
		assertEquals("江西炒米粉", Db.where("goodorderdetails", "go_Id", 5).get(0).optString("gd_Name"));
		assertEquals("45.00", Db.find("goodorders", "go_Id", 6).optString("totalPrice"));
		List<JSONObject> items = Db.where("goodorderdetails", "go_Id", 6);
		assertEquals(1, items.size());
		assertEquals("家乡腊肉", items.get(0).optString("gd_Name"));
	}

	@Test
	public void theBuyScreensRefuseWhatCannotBeOrdered() throws Exception {
		loginAs(1, "镇海区");
		// The price of goods 2 is set to 0 before the list loads, so its detail shows 0元.
		Db.find("shopgoods", "g_Id", 2).put("g_Price", "0");
		ShopGoods goods = shopGoods("1");

		// 家乡腊肉: 3 in stock
		ShopGoodsDetail detail = openGoods(goods, 1);
		click(detail, R.id.shopgoodsdetail_buy);
		// The quantity starts at 0, which is refused.
		assertEquals("购买数量不得为0", toast());
		// Four plus clicks exceed the stock of 3, and neither refusal starts the buy form.
		plus(detail, 4);
		click(detail, R.id.shopgoodsdetail_buy);
		assertEquals("购买数量不得大于库存数量", toast());
		assertTrue(Shadows.shadowOf(detail).peekNextStartedActivity() == null);

		// 肉粽, now priced 0
		ShopGoodsDetail free = openGoods(goods, 2);
		assertEquals("0元", text(free, R.id.shopgoodsdetail_price));
		plus(free, 1);
		click(free, R.id.shopgoodsdetail_buy);
		assertEquals("购买金额不得为0", toast());
		assertTrue(Shadows.shadowOf(free).peekNextStartedActivity() == null);

		// the order form
		final ShopGoodsDetail meat = openGoods(goods, 1);
		plus(meat, 1);
		click(meat, R.id.shopgoodsdetail_buy);
		final ShopGoodsBuy buy = next(meat, ShopGoodsBuy.class);
		click(buy, R.id.sureCheckOut);
		// An empty address is refused first, and after that a ten-digit phone fails the phone
		// check.
		assertEquals("请填写完整", toast());
		type(buy, R.id.buyAddress, "骆驼街道民和路8号");
		type(buy, R.id.buyPhone, "1380000000");
		click(buy, R.id.sureCheckOut);
		assertEquals("手机号格式不对", toast());
		type(buy, R.id.buyPhone, "13800000001");

		// the shop closes while the form is open
		Db.find("shops", "s_Id", 1).put("s_CheckState", "2");
		click(buy, R.id.sureCheckOut);
		until(() -> buy.isFinishing());
		assertEquals("店家已不存在", toast());
		assertEquals(4, Db.table("goodorders").size());

		// one's own shop
		app().getSharedPreferences("Info", 0).edit().putString("s_Id", "1").commit();
		click(meat, R.id.shopgoodsdetail_buy);
		ShopGoodsBuy own = next(meat, ShopGoodsBuy.class);
		type(own, R.id.buyAddress, "骆驼街道民和路12号");
		click(own, R.id.sureCheckOut);
		assertEquals("您无法购买自己店铺的商品", toast());
		assertFalse(own.isFinishing());
	}
}
