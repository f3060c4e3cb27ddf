/*
 * Drives the life module's two post boards through Robolectric as a logged-in member. For each
 * board it checks what the list shows, what a detail screen renders and what the publish form
 * writes to the backend tables read through Db. Each test logs in and opens the life screen first,
 * then follows screens in user order, each detail or form being taken from the activity its parent
 * just started. Both publish forms are first sent empty to get the incomplete-form toast, then
 * filled and sent; the stored row is found by its title and its owner, type and review status are
 * checked.
 */
package com.galvonex.life;

import android.content.Intent;
import android.widget.ListView;

import com.galvonex.home.Life;
import com.galvonex.home.R;
import com.galvonex.home.life.HometownOnlineActivity;
import com.galvonex.home.life.OnLineDetailsActivity;
import com.galvonex.home.life.WeekendActivity;
import com.galvonex.home.life.WeekendDetail;
import com.galvonex.publish.AddActivityMessageInfo;
import com.galvonex.publish.AddWeekend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** e生活's posts: the online posts (包车需求) and the weekend meetups */
public class PostsTest extends LifeScreens {

	@Test
	public void postsAreListedReadAndPublished() throws Exception {
		// Member 1 is the owner expected on the rows published at the end (M_Id "1"), and 鄞州区 is
		// the district whose build keeps the online-posts tile closed.
		loginAs(1, "鄞州区");
		Life life = openLife();
		// not open in 鄞州区's build; elsewhere the tile opens the posts with type 1
		click(life, R.id.hometown_onLine_txt);
		assertEquals("对不起，此功能暂未开放~", ShadowToast.getTextOfLatestToast());
		// Type "1" selects the charter-demand board, as the title check confirms, and comes back
		// as Am_type on the row published below.
		HometownOnlineActivity posts = launch(HometownOnlineActivity.class, new Intent().putExtra("type", "1"));
		assertEquals("包车需求", text(posts, R.id.title));
		ListView list = list(posts, R.id.base_lv);
		// The posts arrive after the screen is created, so columns are read only once the list has
		// rows.
		untilRows(list);
		// those passed review, newest first
		assertEquals(Arrays.asList("求拼车回安徽阜阳", "春节包车回江西上饶"), column(list, R.id.desire_item_title));
		// Nicknames line up row by row with the titles above, so each post keeps its own author.
		assertEquals(Arrays.asList("小张", "阿芳"), column(list, R.id.desire_item_nickname));
		tapRow(list, R.id.desire_item_title, "春节包车回江西上饶");
		OnLineDetailsActivity post = next(posts, OnLineDetailsActivity.class);
		assertEquals("春节包车回江西上饶", text(post, R.id.txt_detail_title));
		assertEquals("阿芳", text(post, R.id.txt_detail_nickname));
		assertEquals("2026-11-28 20:10:00", text(post, R.id.txt_detail_time));
		// Only the opening of the content is compared, as the full text runs longer.
		assertTrue(text(post, R.id.txt_detail_content).startsWith("腊月二十六从宁波出发"));
		// the home package's copy of the screen, which nothing starts, shows the same
		com.galvonex.home.OnLineDetailsActivity copy = launch(com.galvonex.home.OnLineDetailsActivity.class, post.getIntent());
		assertEquals("春节包车回江西上饶", text(copy, R.id.txt_detail_title));

		click(posts, R.id.btn_publish);
		AddActivityMessageInfo add = next(posts, AddActivityMessageInfo.class);
		assertEquals("包车需求", text(add, R.id.title));
		click(add, R.id.publish_activitymessage);
		// An empty form is refused before anything is sent, so no row appears for it.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_transaction_title, "元宵后包车回阜阳");
		// The content holds '=' and '&', the very characters the request body uses to join its k=v
		// pairs; the exact match on Am_content below shows that they survive the trip.
		type(add, R.id.edit_transaction_content, "正月十六出发，还差三人。车费=油费&过路费，均摊。");
		click(add, R.id.publish_activitymessage);
		// Publishing replies asynchronously, so the test waits for the success toast before
		// checking that the form closed.
		untilToast("发布成功");
		assertTrue(add.isFinishing());
		JSONObject m = Db.find("activitymessages", "Am_title", "元宵后包车回阜阳");
		assertEquals("1", m.optString("M_Id"));
		assertEquals("1", m.optString("Am_type"));
		// Status "0" marks the new post as not yet reviewed, so it stays off the reviewed-only
		// list checked above.
		assertEquals("0", m.optString("Am_status"));
		assertEquals("正月十六出发，还差三人。车费=油费&过路费，均摊。", m.optString("Am_content"));
	}

	@Test
	public void weekendMeetupsShowTheirDayAndArePublished() throws Exception {
		loginAs(1, "鄞州区");
		Life life = openLife();
		// Unlike the online tile, this tile opens its screen directly in this district.
		click(life, R.id.rendezvousOnline_txt);
		WeekendActivity weekend = next(life, WeekendActivity.class);
		ListView list = list(weekend, R.id.base_lv);
		untilRows(list);
		assertEquals(Arrays.asList("周末一起学做宁波菜", "周日篮球友谊赛", "周六东钱湖徒步"), column(list, R.id.desire_item_title));
		// This list also shows unreviewed meetups, with their review state as text in each row.
		assertEquals(Arrays.asList("未审核", "审核通过", "审核通过"), column(list, R.id.desire_item_status));
		tapRow(list, R.id.desire_item_title, "周六东钱湖徒步");
		WeekendDetail saturday = next(weekend, WeekendDetail.class);
		// The day and street are shown as labels after a prefix, not as the codes the table stores
		// (see the publish checks below).
		assertEquals("约吧时间：周六", text(saturday, R.id.weekenddetail_time));
		assertEquals("阿芳发布于2026-12-03", text(saturday, R.id.weekenddetail_nameTime));
		assertEquals("约吧街道：东钱湖镇", text(saturday, R.id.weekenddetail_zone));
		assertEquals("约吧人数：10", text(saturday, R.id.weekenddetail_num));
		// The first detail screen is still open, so next must pick up the newly started one.
		tapRow(list, R.id.desire_item_title, "周日篮球友谊赛");
		WeekendDetail sunday = next(weekend, WeekendDetail.class);
		assertEquals("约吧时间：周日", text(sunday, R.id.weekenddetail_time));
		assertEquals("约吧街道：下应街道", text(sunday, R.id.weekenddetail_zone));
		assertEquals("13800000001", text(sunday, R.id.weekenddetail_phone));
		click(sunday, R.id.weekenddetail_phone);
		Intent dial = Shadows.shadowOf(sunday).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone tap only fills the dialer with a tel: URI and places no call.
		assertEquals("tel:13800000001", dial.getDataString());

		click(weekend, R.id.btn_publish);
		AddWeekend add = next(weekend, AddWeekend.class);
		assertEquals("下应街道", text(add, R.id.weekend_road));
		// The form starts prefilled with the member's street and phone.
		assertEquals("13800000001", text(add, R.id.weekend_phone));
		click(add, R.id.weekend_publish);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_transaction_title, "周日去天童寺爬山");
		type(add, R.id.edit_transaction_content, "早上八点出发，中午在山上吃素面。");
		type(add, R.id.weekend_people, "6");
		type(add, R.id.weekend_address, "五乡镇公交站");
		click(add, R.id.weekend_road);
		choose(18);
		click(add, R.id.weekend_time);
		// Each choice is stored as its index and shown as its label: index 18 shows 五乡镇 and is
		// saved as Weekend_zone "18"; index 1 shows 周日 and is saved as Weekend_time "1".
		choose(1);
		assertEquals("五乡镇", text(add, R.id.weekend_road));
		assertEquals("周日", text(add, R.id.weekend_time));
		type(add, R.id.weekend_phone, "12345");
		click(add, R.id.weekend_publish);
		// Every other field is filled by now, so this toast comes from the phone format check
		// alone.
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(add, R.id.weekend_phone, "13800000001");
		click(add, R.id.weekend_publish);
		untilToast("发布成功");
		assertTrue(add.isFinishing());
		JSONObject w = Db.find("weekends", "Weekend_title", "周日去天童寺爬山");
		assertEquals("18", w.optString("Weekend_zone"));
		assertEquals("1", w.optString("Weekend_time"));
		assertEquals("6", w.optString("Weekend_num"));
		assertEquals("0", w.optString("Weekend_status"));
		assertEquals("1", w.optString("M_Id"));
	}
}
