/*
 * Exercises the small-wish screens for member 1. One test ticks several wishes in the list and
 * claims them through two confirm dialogs. Another refreshes the list by pulling down after
 * another member claims a wish, and a third opens two 我的认领 screens at once. The rest claim from a
 * wish's detail screen, with its own-wish and already-claimed refusals, and publish a wish whose
 * phone must match the member's. tick and details are the helpers, and the tables desirerelations
 * and desires are read after each claim or publish.
 */
package com.galvonex.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvonex.home.Life;
import com.galvonex.home.R;
import com.galvonex.home.life.Desire;
import com.galvonex.home.life.DesireDetails;
import com.galvonex.my.MyDesire;
import com.galvonex.publish.AddDesire;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** e生活's small wishes: claiming several at a time or one from its details, the claimed ones, publishing one */
public class WishesTest extends LifeScreens {

	/** ticks the check box of the row showing title */
	private static void tick(ListView list, String title) {
		// The row is found by its title; its index is shifted by the list's header count because
		// the ListView adapter counts headers as positions, e.g. the second title with one header
		// is position 2.
		int i = column(list, R.id.desirechoose_item_title).indexOf(title);
		((CheckBox) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.desirechoose_item_cb))
				.setChecked(true);
		// Idling runs the check box's listener, so the total in desire_checkNumTxt is current when
		// the caller asserts it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static DesireDetails details(String id, final String title) throws Exception {
		// The wish id goes in the d_Id extra; the helper returns only once the shown title
		// matches, so callers act on a loaded detail.
		final DesireDetails d = launch(DesireDetails.class, new Intent().putExtra("d_Id", id));
		until(() -> title.equals(text(d, R.id.desiredetail_title)));
		return d;
	}

	@Test
	public void wishesAreClaimedSeveralAtATime() throws Exception {
		loginAs(1, "鄞州区");
		Life life = openLife();
		click(life, R.id.desire_txt);
		Desire desire = next(life, Desire.class);
		ListView list = list(desire, R.id.base_lv);
		untilRows(list);
		// passed review and not claimed yet, newest first
		assertEquals(Arrays.asList("求一辆二手自行车上下班", "希望有人教我使用智能手机", "想给孩子买一套课外读物"),
				column(list, R.id.desirechoose_item_title));
		click(desire, R.id.desire_sureBtn);
		assertEquals("您还未选中任何心愿", ShadowToast.getTextOfLatestToast());
		tick(list, "希望有人教我使用智能手机");
		tick(list, "想给孩子买一套课外读物");
		// Two ticked rows give the total 合计2个心愿.
		assertEquals("合计2个心愿", text(desire, R.id.desire_checkNumTxt));
		click(desire, R.id.desire_sureBtn);
		// A claim needs two positive answers: the confirm dialog, then the result dialog, after
		// which 我的认领 opens.
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		answer("认领成功2个", DialogInterface.BUTTON_POSITIVE);
		MyDesire mine = next(desire, MyDesire.class);
		ListView claimed = list(mine, R.id.base_lv);
		untilRows(claimed);
		assertEquals("我的认领", text(mine, R.id.title));
		// The member now has three claims: the two just made plus 想要一床厚棉被过冬, which the table
		// confirms with 3 rows for member 1.
		assertEquals(3, column(claimed, R.id.desire_item_title).size());
		assertTrue(column(claimed, R.id.desire_item_title).containsAll(
				Arrays.asList("希望有人教我使用智能手机", "想给孩子买一套课外读物", "想要一床厚棉被过冬")));
		assertEquals(3, Db.where("desirerelations", "M_Id", "1").size());

		// a second confirm sends only what is ticked now: here the member's own wish, which is left
		tick(list, "求一辆二手自行车上下班");
		click(desire, R.id.desire_sureBtn);
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		answer("认领成功0个，1个是您自己的心愿，无法认领", DialogInterface.BUTTON_POSITIVE);
		// With nothing claimed, the result dialog opens no further screen and the table stays at 3
		// rows.
		assertNull(Shadows.shadowOf(desire).getNextStartedActivity());
		assertEquals(3, Db.where("desirerelations", "M_Id", "1").size());
	}

	@Test
	public void afterAPullDownTheTickedRowsWishIsClaimed() throws Exception {
		loginAs(1, "鄞州区");
		Desire desire = launch(Desire.class, new Intent());
		ListView list = list(desire, R.id.base_lv);
		untilRows(list);
		// 阿芳 claims the first wish meanwhile; a pull-down lists the other two
		Db.insert("desirerelations", "Dr_Id", new JSONObject().put("D_Id", 3).put("M_Id", "2").put("Dr_Time", "2026-12-12T09:00:00"));
		pullDown((PullToRefreshListView) desire.findViewById(R.id.base_lv));
		// After the pull-down the list drops the wish claimed in the meantime, leaving the other
		// two.
		untilColumn(list, R.id.desirechoose_item_title, Arrays.asList("希望有人教我使用智能手机", "想给孩子买一套课外读物"));
		tick(list, "想给孩子买一套课外读物");
		click(desire, R.id.desire_sureBtn);
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		answer("认领成功1个", DialogInterface.BUTTON_POSITIVE);
		// The newest relation row is this member's claim for wish id 1.
		JSONObject claim = Db.table("desirerelations").get(Db.table("desirerelations").size() - 1);
		assertEquals(1, claim.optInt("D_Id"));
		assertEquals("1", claim.optString("M_Id"));
	}

	@Test
	public void aReplyReachesTheScreenThatAskedForIt() throws Exception {
		loginAs(1, "鄞州区");
		// 我的认领 opened again before the first one's reply has come back
		MyDesire first = Robolectric.buildActivity(MyDesire.class).create().get();
		MyDesire second = Robolectric.buildActivity(MyDesire.class).create().get();
		untilColumn(list(second, R.id.base_lv), R.id.desire_item_title, Arrays.asList("想要一床厚棉被过冬"));
		untilColumn(list(first, R.id.base_lv), R.id.desire_item_title, Arrays.asList("想要一床厚棉被过冬"));
	}

	@Test
	public void aWishIsClaimedFromItsDetailsButNotOnesOwnOrOneClaimedMeanwhile() throws Exception {
		loginAs(1, "鄞州区");
		DesireDetails other = details("2", "希望有人教我使用智能手机");
		assertEquals("新用户", text(other, R.id.desiredetail_nickname));
		// On someone else's unclaimed wish the claim button starts enabled.
		assertTrue(other.findViewById(R.id.getDesire).isEnabled());
		click(other, R.id.getDesire);
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		answer("您已认领成功，请去我认领的心愿查看", DialogInterface.BUTTON_POSITIVE);
		next(other, MyDesire.class);
		// After the claim the detail screen disables its button, and the relation row gives wish 2
		// to member 1.
		until(() -> !other.findViewById(R.id.getDesire).isEnabled());
		assertEquals("1", Db.find("desirerelations", "D_Id", 2).optString("M_Id"));

		DesireDetails own = details("3", "求一辆二手自行车上下班");
		click(own, R.id.getDesire);
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		// Wish 3 is the member's own: the confirm is accepted, but the claim is then refused with
		// a toast.
		untilToast("无法认领自己的心愿");

		DesireDetails taken = details("1", "想给孩子买一套课外读物");
		// 新用户 claims it while the screen shows it
		JSONObject rel = new JSONObject().put("D_Id", 1).put("M_Id", "3").put("Dr_Time", "2026-12-12T09:00:00");
		// The relation is inserted straight into the table, so the screen still shows the wish as
		// open when the claim is tapped.
		Db.insert("desirerelations", "Dr_Id", rel);
		click(taken, R.id.getDesire);
		answer("确定认领吗?", DialogInterface.BUTTON_POSITIVE);
		untilToast("您已认领过，不能重复认领");
		assertFalse(taken.findViewById(R.id.getDesire).isEnabled());
		// The refusal disables the button and leaves wish 1 with only the other member's relation.
		assertEquals(1, Db.where("desirerelations", "D_Id", 1).size());

		// dialling the wisher
		click(taken, R.id.phone);
		// The phone tap starts an intent for the wisher's number, 13800000002.
		Intent dial = Shadows.shadowOf(taken).getNextStartedActivity();
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void aWishIsPublishedWithTheMembersPhone() throws Exception {
		loginAs(1, "鄞州区");
		Desire desire = launch(Desire.class, new Intent());
		click(desire, R.id.btn_publish);
		AddDesire add = next(desire, AddDesire.class);
		assertEquals("13800000001", text(add, R.id.publish_desire_phone));
		click(add, R.id.publish_desire_offer);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(add, R.id.publish_desire_title, "想学做宁波汤圆");
		type(add, R.id.publish_desire_content, "过年想给孩子做汤圆，求会做的老乡教一教。");
		// Ten digits fail the format check and are refused with 格式不对.
		type(add, R.id.publish_desire_phone, "1380000000");
		click(add, R.id.publish_desire_offer);
		assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
		type(add, R.id.publish_desire_phone, "13900000000");
		click(add, R.id.publish_desire_offer);
		untilToast("手机号码与用户不匹配");
		// Eleven digits that are not the member's number are refused with 手机号码与用户不匹配, and the
		// field is cleared.
		assertEquals("", text(add, R.id.publish_desire_phone));
		type(add, R.id.publish_desire_phone, "13800000001");
		click(add, R.id.publish_desire_offer);
		untilToast("发布成功");
		assertTrue(add.isFinishing());
		JSONObject d = Db.find("desires", "D_Title", "想学做宁波汤圆");
		assertEquals("1", d.optString("M_Id"));
		// A new wish is saved with D_Status 0 under the logged-in member.
		assertEquals("0", d.optString("D_Status"));
	}
}
