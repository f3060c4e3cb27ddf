/*
 * Tests e-life activities: the theme list and the home list, the details screen, and the order
 * form, which either joins at once or hands off to payment. It also covers a quiz activity
 * answered question by question, and the cases where signing up is refused. Screens are driven
 * with LifeScreens helpers, loaded() waiting for the details title and untilToast() for a toast.
 * Results are checked against the activityorders rows for the member and the Status each outcome
 * writes: 4 when joined at once, 0 when awaiting payment, 3 when a quiz is finished.
 */
package com.galvonex.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvonex.home.Life;
import com.galvonex.home.MainActivity;
import com.galvonex.home.PayActivityOrders;
import com.galvonex.home.R;
import com.galvonex.home.life.HometownActivity;
import com.galvonex.home.life.HometownDetailsActivity;
import com.galvonex.home.psychology.AnswerActivity;
import com.galvonex.home.wxapi.Payment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** e生活's activities: the lists by type, the details and signing up */
public class HometownActivitiesTest extends LifeScreens {

	/** the order form as an activity's details open it */
	private static PayActivityOrders orderForm(String id, String title, String price, String type) {
		// As the tests use it, TYPE is 1 for a free activity, 2 for one priced in yuan and 3 for
		// the points activity.
		return launch(PayActivityOrders.class, new Intent().putExtra("title", title).putExtra("price", price).putExtra("id", id)
				.putExtra("TYPE", type));
	}

	@Test
	public void aThemeActivityIsJoinedFromTheLifeTile() throws Exception {
		loginAs(1, "鄞州区");
		Life life = openLife();
		// this build is 鄞州区's, where the hometown activities are not open
		click(life, R.id.hometown_activity_txt);
		// MainActivity's update check may toast after this click, so any toast shown counts
		assertTrue(ShadowToast.showedToast("对不起，此功能暂未开放~"));
		// The theme tile shows the theme's name, which is also the title of the list it opens.
		assertEquals("筑梦甬城", text(life, R.id.theme_activity_txt));
		click(life, R.id.theme_activity_txt);
		HometownActivity themes = next(life, HometownActivity.class);
		assertEquals("筑梦甬城", text(themes, R.id.title));
		ListView list = list(themes, R.id.hometown_listview);
		untilRows(list);
		assertEquals(Arrays.asList("筑梦甬城·外来务工子女书画展"), column(list, R.id.title_txt));
		tapRow(list, R.id.title_txt, "筑梦甬城·外来务工子女书画展");
		HometownDetailsActivity details = loaded(next(themes, HometownDetailsActivity.class), R.id.h_title,
				"筑梦甬城·外来务工子女书画展");
		assertEquals("可得积分", text(details, R.id.price_txt_tag));
		// This activity awards points instead of charging a price, hence the 可得积分 tag.
		assertEquals("5分", text(details, R.id.price_txt));
		assertEquals("0", text(details, R.id.subscribe_count));
		assertEquals("2029-12-31 17:00", text(details, R.id.endTime_txt));
		assertEquals("浏览22次", text(details, R.id.h_count));
		click(details, R.id.add_Btn);
		PayActivityOrders order = next(details, PayActivityOrders.class);
		// The contact fields are prefilled from the logged-in member.
		assertEquals("小张", text(order, R.id.edit_name));
		assertEquals("13800000001", text(order, R.id.edit_phone));
		assertEquals("5分", text(order, R.id.activity_txt_price));
		// The address row is hidden on this form.
		assertEquals(View.GONE, order.findViewById(R.id.address_layout).getVisibility());
		click(order, R.id.add_Btn);
		untilToast("成功参与");
		// A join made at once finishes the form, with no payment screen in between.
		assertTrue(order.isFinishing());
		JSONObject joined = Db.find("activityorders", "Ac_Id", 4);
		assertEquals("1", joined.optString("M_Id"));
		assertEquals("4", joined.optString("Status"));
	}

	@Test
	public void theHomeListsActivitiesAreJoinedAtOnceWhenFreeElseGoOnToPayment() throws Exception {
		loginAs(1, "鄞州区");
		MainActivity main = launch(MainActivity.class, new Intent());
		ListView home = list(main, R.id.home_lv);
		untilRows(home);
		tapRow(home, R.id.title_txt, "老乡端午包粽子");
		HometownDetailsActivity free = loaded(next(main, HometownDetailsActivity.class), R.id.h_title, "老乡端午包粽子");
		assertEquals("0元", text(free, R.id.price_txt));
		assertEquals("1", text(free, R.id.subscribe_count));
		click(free, R.id.add_Btn);
		PayActivityOrders order = next(free, PayActivityOrders.class);
		click(order, R.id.add_Btn);
		untilToast("成功参与");
		// Activity 1 already had one order, its subscribe count of 1, so the new order is the
		// second row.
		assertEquals(2, Db.where("activityorders", "Ac_Id", 1).size());
		assertEquals("4", Db.where("activityorders", "Ac_Id", 1).get(1).optString("Status"));

		tapRow(home, R.id.title_txt, "周末亲子登山");
		HometownDetailsActivity paid = loaded(next(main, HometownDetailsActivity.class), R.id.h_title, "周末亲子登山");
		assertEquals("20元", text(paid, R.id.price_txt));
		click(paid, R.id.add_Btn);
		PayActivityOrders payOrder = next(paid, PayActivityOrders.class);
		type(payOrder, R.id.edit_remark, "两大一小");
		click(payOrder, R.id.add_Btn);
		// The payment screen starts asynchronously after the order is stored, so the test waits
		// for it.
		untilStarted(payOrder);
		Intent pay = Shadows.shadowOf(payOrder).getNextStartedActivity();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("A", 0));
		assertEquals("20", pay.getStringExtra("totalPrice"));
		// The orderId passed to payment finds the stored row, tying the intent to the order it
		// pays for.
		JSONObject o = Db.find("activityorders", "OrderID", pay.getStringExtra("orderId"));
		assertEquals("1", o.optString("M_Id"));
		assertEquals("0", o.optString("Status"));
		assertEquals("两大一小", o.optString("Remark"));
	}

	@Test
	public void aQuizActivityIsAnsweredQuestionByQuestion() throws Exception {
		loginAs(1, "鄞州区");
		// Blanking the third and fourth answers of subject 4 hides those options, so question 2
		// offers only A and B while question 3 keeps all four.
		Db.find("activitysubjects", "Su_Id", 4).put("Su_Answer3", "").put("Su_Answer4", "");
		HometownDetailsActivity details = loaded(launch(HometownDetailsActivity.class, new Intent().putExtra("Ac_id", 5)),
				R.id.h_title, "安全生产知识竞答");
		assertEquals("10分", text(details, R.id.price_txt));
		click(details, R.id.add_Btn);
		PayActivityOrders order = next(details, PayActivityOrders.class);
		click(order, R.id.add_Btn);
		// A confirmation dialog comes before the quiz, and its positive button opens it.
		answer("确定继续答题吗?", DialogInterface.BUTTON_POSITIVE);
		final AnswerActivity quiz = next(order, AnswerActivity.class);
		until(() -> text(quiz, R.id.question_subject).startsWith("1、"));
		assertEquals("1、使用灭火器时，应对准火焰的哪个部位喷射？", text(quiz, R.id.question_subject));
		assertEquals("C、火焰根部", text(quiz, R.id.question_radioC));
		click(quiz, R.id.question_radioC);
		until(() -> text(quiz, R.id.question_subject).startsWith("2、"));
		// The previous choice is echoed without its letter prefix.
		assertEquals("您上一题的选择是:火焰根部。", text(quiz, R.id.question_choose));
		assertEquals("2、进入施工现场必须佩戴什么？", text(quiz, R.id.question_subject));
		assertEquals("A、安全帽 B、太阳镜 ", shown(quiz.findViewById(R.id.question_radioGroup)));
		click(quiz, R.id.question_radioA);
		until(() -> text(quiz, R.id.question_subject).startsWith("3、"));
		assertEquals("A、110 B、119 C、120 D、12345 ", shown(quiz.findViewById(R.id.question_radioGroup)));
		click(quiz, R.id.question_radioB);
		// The final answer ends the quiz with a score toast and closes the screen.
		untilToast("答题活动结束，得分10.0");
		assertTrue(quiz.isFinishing());
		// The order is found through the ao_id extra that opened the quiz.
		JSONObject o = Db.find("activityorders", "Ao_Id", quiz.getIntent().getStringExtra("ao_id"));
		assertEquals("1", o.optString("M_Id"));
		assertEquals("3", o.optString("Status"));
	}

	@Test
	public void signingUpIsRefusedPastTheDeadlineWhenFullTwiceOrUnpaid() throws Exception {
		// The order count is taken first, because every refusal below must leave it unchanged.
		int orders = Db.table("activityorders").size();
		loginAs(1, "鄞州区");
		PayActivityOrders late = orderForm("6", "中秋老乡联欢晚会", "0", "1");
		click(late, R.id.add_Btn);
		untilToast("截止日期已过");
		PayActivityOrders full = orderForm("7", "东钱湖环湖骑行", "30", "2");
		click(full, R.id.add_Btn);
		untilToast("名额已满");
		// 阿芳 has joined 老乡端午包粽子 and not paid for 周末亲子登山
		loginAs(2, "鄞州区");
		PayActivityOrders twice = orderForm("1", "老乡端午包粽子", "0", "1");
		click(twice, R.id.add_Btn);
		untilToast("请勿重复参与");
		PayActivityOrders unpaid = orderForm("2", "周末亲子登山", "20", "2");
		click(unpaid, R.id.add_Btn);
		untilToast("请到我的订单重新支付");
		// Every refused form finishes itself after its toast.
		assertTrue(late.isFinishing() && full.isFinishing() && twice.isFinishing() && unpaid.isFinishing());
		assertEquals(orders, Db.table("activityorders").size());

		// the form's own checks
		PayActivityOrders form = orderForm("4", "筑梦甬城·外来务工子女书画展", "5", "3");
		// Clearing the prefilled name triggers the completeness check.
		type(form, R.id.edit_name, "");
		click(form, R.id.add_Btn);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_name, "阿芳");
		// A seven-digit number fails the mobile format check, and again no order is stored.
		type(form, R.id.edit_phone, "1380000");
		click(form, R.id.add_Btn);
		assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, Db.table("activityorders").size());
	}
}
