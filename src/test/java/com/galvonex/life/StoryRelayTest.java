/*
 * Walks member 3 through the story relay. The relay screen shows the opening story and the newest
 * accepted continuation. From there the test opens the list of past periods and one period's
 * detail, then the rules page. Last, it publishes a continuation and finds it in the stories
 * table. Each tap starts from the relay screen, and next(...) reads the screen that tap opened.
 */
package com.galvonex.life;

import android.widget.ListView;

import com.galvonex.home.Life;
import com.galvonex.home.R;
import com.galvonex.home.life.StoryrelayActivity;
import com.galvonex.home.life.StoryrelayDetailsActivity;
import com.galvonex.home.life.StoryrelayHistory;
import com.galvonex.home.life.StoryrelayRule;
import com.galvonex.publish.AddStory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** e生活's story relay: the start, the newest period, the past periods and a continuation */
public class StoryRelayTest extends LifeScreens {

	@Test
	public void theRelayShowsItsStartAndPeriodsAndTakesAContinuation() throws Exception {
		loginAs(3, "鄞州区");
		Life life = openLife();
		click(life, R.id.storyrelay_txt);
		final StoryrelayActivity relay = next(life, StoryrelayActivity.class);
		// The wait needs both the period header and the opening story to be non-empty before
		// either is asserted.
		until(() -> text(relay, R.id.storyrelay_MaxNum).length() > 0 && text(relay, R.id.story_item_content1).length() > 0);
		assertTrue(text(relay, R.id.story_item_content1).startsWith("那年春天"));
		assertEquals("发布于：2026-03-01", text(relay, R.id.story_item_time1));
		assertEquals("最新录用(第2期)", text(relay, R.id.storyrelay_MaxNum));
		assertEquals("阿芳(芳草)", text(relay, R.id.story_item_nickname));
		assertEquals("已录用", text(relay, R.id.story_item_status));
		assertTrue(text(relay, R.id.story_item_content).startsWith("第二天"));

		click(relay, R.id.storyrelay_history);
		StoryrelayHistory history = next(relay, StoryrelayHistory.class);
		ListView list = list(history, R.id.base_lv);
		untilRows(list);
		// Past periods are listed oldest first, 第1期 before 第2期.
		assertEquals(Arrays.asList("第1期", "第2期"), column(list, R.id.story_item_txt));
		tapRow(list, R.id.story_item_txt, "第1期");
		StoryrelayDetailsActivity first = next(history, StoryrelayDetailsActivity.class);
		assertEquals("发布者:骆驼小张", text(first, R.id.storydetail_NickName));
		assertEquals("已录用", text(first, R.id.storydetail_status));
		assertEquals("2026-04-02 20:00", text(first, R.id.storydetail_time));

		// the rules
		click(relay, R.id.storyrelay_textView1);
		final StoryrelayRule rule = next(relay, StoryrelayRule.class);
		until(() -> text(rule, R.id.teaminfo_name).length() > 0);
		assertEquals("故事接龙规则", text(rule, R.id.teaminfo_name));

		// a continuation of the newest period
		click(relay, R.id.btn_publish);
		AddStory add = next(relay, AddStory.class);
		click(add, R.id.publish_story);
		// An empty continuation is refused with 请填写完整.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_story_content, "后来，我也成了别人的师傅。");
		type(add, R.id.edit_story_penName, "新来的");
		click(add, R.id.publish_story);
		untilToast("发布成功");
		assertTrue(add.isFinishing());
		// The new story is found by its text; it carries Parent_ID 4, the logged-in member's id 3
		// and Status 2.
		JSONObject s = Db.find("stories", "St_Story", "后来，我也成了别人的师傅。");
		assertEquals("4", s.optString("Parent_ID"));
		assertEquals("3", s.optString("M_Id"));
		assertEquals("2", s.optString("Status"));
	}
}
