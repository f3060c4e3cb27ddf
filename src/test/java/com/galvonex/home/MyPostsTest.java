/*
 * Opens "my posts" (`my.Publish`) from the my tab as a logged-in member and walks its eight tabs.
 * For each tab, it waits for the member's rows, taps one, and checks the extras handed to that
 * tab's detail screen. A member without posts in one tab sees the no-data hint, and the list comes
 * back on the next tab that has posts. Rows are found by their text in a given view id, so the
 * assertions depend on the member's posts in the store.
 */
package com.galvonex.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.StoryInfo;
import com.galvonex.home.life.DesireDetails;
import com.galvonex.home.life.OnLineDetailsActivity;
import com.galvonex.home.life.StoryrelayDetailsActivity;
import com.galvonex.home.life.TransactionDetailsActivity;
import com.galvonex.home.life.WeekendDetail;
import com.galvonex.home.psychology.ConsultDetails;
import com.galvonex.home.rights.AskDetail;
import com.galvonex.home.rights.WagesDetail;
import com.galvonex.my.Publish;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My posts (my.Publish, the my tab's 我的发布): eight tabs, each listing what the member has posted. */
public class MyPostsTest extends HomeScreens {

	/**
	 * Logs in before `main()`, so the tab and the screen it opens see that member.
	 */
	private static Publish myPosts(int member) throws Exception {
		loginAs(member, "鄞州区");
		MainActivity main = main();
		click(main, R.id.am_ll_my);
		click(main, R.id.fm_layout2);
		return next(main, Publish.class);
	}

	/** taps the row of the list showing text in view id; returns what it starts, after launching it */
	private static Intent open(Publish posts, int id, String text, Class<? extends Activity> detail) throws Exception {
		ListView list = list(posts, R.id.base_lv);
		until(() -> column(list, id).contains(text));
		tapRow(list, id, text);
		// The intent is taken before `next`, so its extras can still be checked after the detail
		// screen is launched.
		Intent intent = Shadows.shadowOf(posts).peekNextStartedActivity();
		next(posts, detail);
		return intent;
	}

	/**
	 * Several tabs hand over their item as a serialized `GetDesireInfo` under "detail"; a tab
	 * passing another type would fail this cast.
	 */
	private static GetDesireInfo detail(Intent intent) {
		return (GetDesireInfo) intent.getSerializableExtra("detail");
	}

	@Test
	public void eachTabListsTheMembersPostsAndARowOpensItsDetail() throws Exception {
		Publish posts = myPosts(1);
		assertEquals("我的发布", text(posts, R.id.title));
		ListView list = list(posts, R.id.base_lv);

		// 包车拼车 opens first
		Intent intent = open(posts, R.id.desire_item_title, "求拼车回安徽阜阳", OnLineDetailsActivity.class);
		assertEquals(Arrays.asList("审核成功"), column(list, R.id.desire_item_status));
		assertEquals("2", detail(intent).getdId());

		click(posts, R.id.mypublish_week);
		intent = open(posts, R.id.desire_item_title, "周日篮球友谊赛", WeekendDetail.class);
		assertEquals("下应街道社区体育场", detail(intent).getWeekend_address());

		click(posts, R.id.mypublish_story);
		list = list(posts, R.id.base_lv);
		intent = open(posts, R.id.story_item_title, "一位戴红袖章的阿姨走过来，问我是不是来找工作的，还给了我一张社区服务站的卡片。",
				StoryrelayDetailsActivity.class);
		assertEquals(Arrays.asList("小张"), column(list, R.id.story_item_nickname));
		assertEquals(Arrays.asList("已录用"), column(list, R.id.story_item_status));
		assertEquals(2, ((StoryInfo) intent.getSerializableExtra("detail")).getSt_Id());

		click(posts, R.id.mypublish_psychology);
		list = list(posts, R.id.base_lv);
		intent = open(posts, R.id.desire_item_title, "刚来宁波工作，晚上总是失眠，怎么办？", ConsultDetails.class);
		assertEquals("1", intent.getStringExtra("C_Id"));
		// Member 1 has two consultations: one still waiting for an answer, one answered.
		assertEquals(Arrays.asList("和工友闹了矛盾，心里一直很别扭。", "刚来宁波工作，晚上总是失眠，怎么办？"), column(list, R.id.desire_item_title));
		assertEquals(Arrays.asList("等待回答", "已回答"), column(list, R.id.desire_item_status));

		click(posts, R.id.mypublish_desire);
		intent = open(posts, R.id.desire_item_title, "求一辆二手自行车上下班", DesireDetails.class);
		assertEquals("3", intent.getStringExtra("d_Id"));

		click(posts, R.id.mypublish_exchange);
		intent = open(posts, R.id.title_txt, "全新儿童书包", TransactionDetailsActivity.class);
		assertEquals("3", intent.getStringExtra("t_Id"));
		// The exchange detail is opened with type "1".
		assertEquals("1", intent.getStringExtra("type"));

		click(posts, R.id.mypublish_wage);
		intent = open(posts, R.id.desire_item_title, "去年11月至今年1月在该公司做木工，三个月工资一直未结清。", WagesDetail.class);
		assertEquals("恒达装饰工程有限公司", detail(intent).getmNickname());

		click(posts, R.id.mypublish_loan);
		list = list(posts, R.id.base_lv);
		intent = open(posts, R.id.desire_item_title, "问：上班路上出了交通事故，算工伤吗？", AskDetail.class);
		assertEquals("2", intent.getStringExtra("Aid_Id"));
		assertEquals(Arrays.asList("等待回复", "已回复"), column(list, R.id.desire_item_status));
	}

	@Test
	public void aTabWithoutPostsShowsNoData() throws Exception {
		// Member 3 has one unreviewed carpool post and no wage posts.
		final Publish posts = myPosts(3);
		until(() -> column(list(posts, R.id.base_lv), R.id.desire_item_title).contains("正月初八返甬包车"));
		assertEquals(Arrays.asList("未审核"), column(list(posts, R.id.base_lv), R.id.desire_item_status));
		click(posts, R.id.mypublish_wage);
		// An empty tab shows the hint and hides the list.
		until(() -> shown(posts.findViewById(R.id.hintView)).contains("暂无数据"));
		assertFalse(posts.findViewById(R.id.base_lv).isShown());
		// the next tab with posts shows its list again
		click(posts, R.id.mypublish_desire);
		until(() -> column(list(posts, R.id.base_lv), R.id.desire_item_title).contains("希望给老家父母寄些年货"));
		assertTrue(posts.findViewById(R.id.base_lv).isShown());
		assertEquals(Arrays.asList("审核中", "已审核"), column(list(posts, R.id.base_lv), R.id.desire_item_status));
	}
}
