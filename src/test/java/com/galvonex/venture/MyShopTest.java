/*
 * Walks the my-tab shop screens as logged-in members of 镇海区: applying for a shop, being refused,
 * managing a shop's goods and shipping an order. Helpers open the shop info screen from
 * MyShopEnter and fill the text fields of the application form, so each test starts from a login
 * and reaches its screen by the app's own navigation. After each submission the test checks the
 * toast and the row written to the backend tables via Db. Where a list has to reload, the test
 * builds the activity with its own controller and drives the lifecycle itself.
 */
package com.galvonex.venture;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.ExpressNum;
import com.galvonex.my.MyShopEnter;
import com.galvonex.my.shop.MyShopGoods;
import com.galvonex.my.shop.MyShopGoodsDetail;
import com.galvonex.my.shop.MyShopInfo;
import com.galvonex.my.shop.MyShopSeller;
import com.galvonex.my.shop.MyShopSellerDetail;
import com.galvonex.my.shop.ShopApply;
import com.galvonex.publish.AddShopGoods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** e创业 from the my tab: one's own shop, its goods and the orders placed in it */
public class MyShopTest extends VentureAppTest {

	/** 我的店铺 as the my tab opens it */
	private static MyShopInfo myShop(MyShopEnter enter) throws Exception {
		// The first image on the enter screen opens the shop info screen, which is then awaited.
		click(enter, R.id.shop_enter_img1);
		final MyShopInfo shop = next(enter, MyShopInfo.class);
		// The name loads asynchronously; "无", shown when there is no shop, also ends the wait, so
		// this works for members without a shop.
		until(() -> text(shop, R.id.myshopinfo_name).length() > 0);
		return shop;
	}

	private static MyShopEnter enter() {
		return launch(MyShopEnter.class, intent(MyShopEnter.class));
	}

	/**
	 * Only the four text fields are filled; the photo and shop type are left to the caller, and a
	 * later call overwrites the earlier values.
	 */
	private static void fillShopForm(ShopApply form, String phone) {
		type(form, R.id.applyshop_name, "小张修车铺");
		type(form, R.id.applyshop_content, "自行车、电动车修理");
		type(form, R.id.applyshop_address, "骆驼街道民和路8号");
		type(form, R.id.applyshop_phone, phone);
	}

	@Test
	public void aMemberAppliesForAShopThatThenWaitsForReview() throws Exception {
		loginAs(1, "镇海区");
		MainActivity main = launch(MainActivity.class, intent(MainActivity.class));
		click(main, R.id.am_ll_my);
		// On the my tab this layout opens MyShopEnter.
		click(main, R.id.fm_layout3);
		MyShopEnter enter = next(main, MyShopEnter.class);
		MyShopInfo shop = myShop(enter);
		assertEquals("无", text(shop, R.id.myshopinfo_name));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.myshopinfo_apply).getVisibility());
		// A member without a shop sees the apply button and not the enter button.
		assertEquals(View.GONE, shop.findViewById(R.id.myshopinfo_into).getVisibility());

		click(shop, R.id.myshopinfo_apply);
		final ShopApply form = next(shop, ShopApply.class);
		choosePhoto(form, R.id.applyshop_img);
		// Index 2 shows 俏女红 on the form and is stored as ShopType_id "3", one more than the index.
		pick(form, R.id.Layoutapplyshop_type, 2);
		assertEquals("俏女红", text(form, R.id.applyshop_type));
		fillShopForm(form, "13800000001");
		click(form, R.id.applyshop_btn);
		until(() -> form.isFinishing());

		JSONObject s = Db.find("shops", "m_Id", 1);
		assertEquals("小张修车铺", s.optString("s_Name"));
		assertEquals("3", s.optString("ShopType_id"));
		// Check state "0" leaves the shop waiting for review.
		assertEquals("0", s.optString("s_CheckState"));

		// Reopening from the same enter screen reloads the info with the new shop.
		MyShopInfo again = myShop(enter);
		assertEquals("小张修车铺", text(again, R.id.myshopinfo_name));
		Button apply = (Button) again.findViewById(R.id.myshopinfo_apply);
		assertEquals("正在审核", apply.getText().toString());
		// While under review, the apply button reads as pending and cannot be pressed again.
		assertFalse(apply.isEnabled());
		// The new shop's id is kept in the "Info" preferences under s_Id.
		assertEquals("7", app().getSharedPreferences("Info", 0).getString("s_Id", ""));
	}

	@Test
	public void theShopApplicationIsRefusedWhenIncompleteOrNotTheMembersOwn() throws Exception {
		loginAs(1, "镇海区");
		ShopApply form = launch(ShopApply.class, intent(ShopApply.class));
		fillShopForm(form, "1380000000");
		click(form, R.id.applyshop_btn);
		// The photo is still missing here, yet the format toast comes first, so the phone format
		// is checked before completeness.
		assertEquals("手机格式不对", toast());
		fillShopForm(form, "13800000009");
		click(form, R.id.applyshop_btn);
		// A valid phone without a photo is reported as incomplete.
		assertEquals("请填写完整", toast());
		choosePhoto(form, R.id.applyshop_img);
		click(form, R.id.applyshop_btn);
		// With the form complete, the refusal comes back from the server because the phone is not
		// the member's own, hence the wait.
		until(() -> "手机号不匹配".equals(toast()));

		loginAs(2, "镇海区");
		ShopApply second = launch(ShopApply.class, intent(ShopApply.class));
		choosePhoto(second, R.id.applyshop_img);
		fillShopForm(second, "13800000002");
		click(second, R.id.applyshop_btn);
		// Member 2 already owns a shop, so a second application is refused.
		until(() -> "您已注册过店铺".equals(toast()));
		assertFalse(second.isFinishing());
		// The count is unchanged, so neither refused application stored a shop.
		assertEquals(6, Db.table("shops").size());
	}

	@Test
	public void theOwnerListsAddsAndDeletesGoods() throws Exception {
		loginAs(2, "镇海区");
		MyShopInfo shop = myShop(enter());
		assertEquals("阿芳小吃店", text(shop, R.id.myshopinfo_name));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.myshopinfo_into).getVisibility());
		click(shop, R.id.myshopinfo_into);
		Intent open = Shadows.shadowOf(shop).getNextStartedActivity();
		// The started intent is built into a controller the test keeps, so it can pause and resume
		// the screen later.
		ActivityController<MyShopGoods> screen = Robolectric.buildActivity(MyShopGoods.class, open).setup();
		final MyShopGoods goods = screen.get();
		final ListView list = (ListView) goods.findViewById(R.id.myshopgoods_lv);
		// The adapter is set only after the load, so both the adapter and the row count are
		// awaited.
		until(() -> list.getAdapter() != null && rows(list).getCount() == 4);
		// every goods of the shop, newest first, with its review state
		GetShopInfo newest = (GetShopInfo) list.getItemAtPosition(0);
		assertEquals("辣椒酱", newest.getgName());
		assertEquals("未审核", newest.getStatus());
		assertEquals("审核通过", ((GetShopInfo) list.getItemAtPosition(1)).getStatus());

		// Position 1 is the second goods, the one the detail checks describe.
		list.performItemClick(null, 1, 1);
		final MyShopGoodsDetail detail = next(goods, MyShopGoodsDetail.class);
		until(() -> text(detail, R.id.shopgoodsdetail_title).length() > 0);
		assertEquals("家乡腊肉", text(detail, R.id.shopgoodsdetail_title));
		// The detail shows the publish date as a run of digits after the prefix.
		assertEquals("发布于20260308", text(detail, R.id.shopgoodsdetail_time));
		assertEquals("库存3", text(detail, R.id.shopgoodsdetail_number));

		click(goods, R.id.shopgoods_add);
		final AddShopGoods add = next(goods, AddShopGoods.class);
		choosePhoto(add, R.id.addshopgoods_img);
		type(add, R.id.addshopgoods_name, "酸豆角");
		type(add, R.id.addshopgoods_content, "农家腌制，每瓶300克，1瓶=10元&3瓶=25元。");
		type(add, R.id.addshopgoods_price, "9.9");
		type(add, R.id.addshopgoods_number, "25");
		click(add, R.id.addshopgoods_btn);
		until(() -> add.isFinishing());
		assertEquals("发布成功", toast());
		JSONObject g = Db.find("shopgoods", "g_Name", "酸豆角");
		// The new goods is stored under shop 1, the shop of member 2.
		assertEquals("1", g.optString("s_Id"));
		assertEquals("9.9", g.optString("g_Price"));
		assertEquals("农家腌制，每瓶300克，1瓶=10元&3瓶=25元。", g.optString("g_Content"));
		// New goods start unreviewed, like the newest row in the list above.
		assertEquals("0", g.optString("g_CheckState"));

		// back on the list, which reloads
		screen.pause().resume();
		// The added goods now leads the list of five.
		until(() -> rows(list).getCount() == 5);
		assertEquals("酸豆角", ((GetShopInfo) list.getItemAtPosition(0)).getgName());

		// the hidden right part of a row deletes it
		row(list, 0).findViewById(R.id.shopinfo_item__right).performClick();
		// The row leaves the list and its record leaves the table.
		until(() -> rows(list).getCount() == 4);
		assertNull(Db.find("shopgoods", "g_Name", "酸豆角"));
	}

	@Test
	public void theOwnerSeesAnOrderAndSendsTheGoods() throws Exception {
		loginAs(2, "镇海区");
		MyShopInfo shop = myShop(enter());
		// This layout on the shop info screen opens the orders placed in the shop.
		click(shop, R.id.shopinfo_layout);
		final MyShopSeller orders = next(shop, MyShopSeller.class);
		final ListView list = list(orders, R.id.base_lv);
		untilRows(list);
		// the orders of 阿芳小吃店, newest first
		assertEquals(3, rows(list).getCount());
		// Item positions run one past the three rows, so position 3 is the last order shown, the
		// oldest.
		GetShopInfo first = (GetShopInfo) list.getItemAtPosition(3);
		assertEquals("订单号1", first.getGoId());
		assertEquals("待发货", first.getStatus());

		// Clicking that same position opens its order's detail.
		list.performItemClick(null, 3, 0);
		final MyShopSellerDetail detail = next(orders, MyShopSellerDetail.class);
		final ListView items = (ListView) detail.findViewById(R.id.orderdetail_lv);
		// The order's two goods lines load into their own list before the totals are read.
		until(() -> items.getAdapter() != null && rows(items).getCount() == 2);
		assertEquals("收件人：张伟\n收件地址:骆驼街道民和路8号", text(detail, R.id.orderdetail_nameAaddress));
		assertEquals("订单号:1", text(detail, R.id.orderdetail_goid));
		assertEquals("订单日期:20261130", text(detail, R.id.orderdetail_detetime));
		// the order's total, not its last line's, and each line's price with its unit once
		assertEquals("￥35.00", text(detail, R.id.orderdetail_totalprice));
		assertEquals(Arrays.asList("12.5元/件", "10元/件"), column(items, R.id.orderdetail_item_price));
		assertEquals("待发货", text(detail, R.id.orderdetail_status));

		// the status button of a row to ship
		assertTrue(row(list, 3).findViewById(R.id.shopseller_item_status).performClick());
		final ExpressNum send = next(orders, ExpressNum.class);
		Spinner courier = (Spinner) send.findViewById(R.id.spinner_express);
		courier.setSelection(1);
		// The selection is applied asynchronously, so the chosen courier is awaited before
		// sending.
		until(() -> "中通快递".equals(courier.getSelectedItem()));
		click(send, R.id.expressBtn);
		// Sending without a tracking number is refused.
		assertEquals("请填写快递单号", toast());
		type(send, R.id.expressNum, "ZT73520001");
		click(send, R.id.expressBtn);
		until(() -> send.isFinishing());
		assertEquals("已发货", toast());
		JSONObject order = Db.find("goodorders", "go_Id", 1);
		// The tracking number and the courier name are stored together, joined by a comma, and
		// status "2" marks the order as shipped.
		assertEquals("ZT73520001, 中通快递", order.optString("go_ExpressNum"));
		assertEquals("2", order.optString("status"));
	}
}
