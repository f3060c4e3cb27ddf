/*
 * Drives the policy menu from the home screen through its four branches: latest policies, scoring
 * policies, model stories and dynamic news. For each branch it checks the list rows, and for some
 * it also checks the detail screen with its web page and attachment. Every branch starts from the
 * same menu activity, so that menu is clicked again after the previous branch has been checked.
 * The helper loaded returns only once the list holds an expected number of rows, so no assertion
 * reads a list the service reply has not yet filled.
 */
package com.galvonex.score;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.score.PolicyNewsDetail;
import com.galvonex.my.score.PolicyNews_yz;
import com.galvonex.my.score.PolicyPerson;
import com.galvonex.my.score.PolicyScore_yz;
import com.galvonex.my.score.Policy_yz;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class PolicyNewsTest extends ScoreScreens {

	/**
	 * Waits on both a set adapter and the exact row count, because a non-null adapter alone can
	 * appear before the reply's rows are in it.
	 */
	private static ListView loaded(final android.app.Activity a, final int count) throws Exception {
		final ListView list = list(a, R.id.base_lv);
		until(() -> list.getAdapter() != null && rows(list).getCount() == count);
		return list;
	}

	@Test
	public void readsThePolicyNewsOfEachKind() throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout1);
		Policy_yz menu = next(main, Policy_yz.class);

		// 最新政策: the news of type 0, newest first
		click(menu, R.id.yzpolicy_btn1);
		PolicyNews_yz latest = next(menu, PolicyNews_yz.class);
		// The latest-policy list is expected to hold exactly three rows, newest first.
		ListView news = loaded(latest, 3);
		assertEquals("最新政策一览", text(latest, R.id.title));
		assertEquals(Arrays.asList("外来务工人员积分入学政策解读", "2026年度外来务工人员积分管理办法", "公共租赁住房申请条件调整的通知"),
				column(news, R.id.policynews_title));
		// The second row is the one tapped next, so its date column is later matched against the
		// time field of the detail screen.
		assertEquals("2026-03-10", column(news, R.id.policynews_createtime).get(1));
		tapRow(news, R.id.policynews_title, "2026年度外来务工人员积分管理办法");
		PolicyNewsDetail detail = next(latest, PolicyNewsDetail.class);
		assertEquals("2026年度外来务工人员积分管理办法", text(detail, R.id.policynewsdetail_title));
		assertEquals("2026-03-10", text(detail, R.id.policynewsdetail_time));
		String backend = System.getProperty("galvonex.backend");
		// The detail loads the article body as a web page from the address in the galvonex.backend
		// system property; id 2 is the record behind the tapped row.
		assertEquals(backend + "/management_yz/public/news/viewcontent?id=2",
				Shadows.shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		// its attachment opens from the policy file address
		assertEquals("附件：2026积分管理办法.doc", text(detail, R.id.policynewsdetail_file));
		click(detail, R.id.policynewsdetail_file);
		Intent file = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		// The attachment address uses a differently cased path from the content address, and the
		// file name goes through Uri.encode so its Chinese characters match what the detail screen
		// sends.
		assertEquals(backend + "/Management_YZ/public/policyfiles/jifen/" + Uri.encode("2026积分管理办法.doc"),
				file.getData().toString());

		// 赋分政策: the three kinds of scoring policies
		click(menu, R.id.yzpolicy_btn2);
		PolicyScore_yz scoring = next(menu, PolicyScore_yz.class);
		click(scoring, R.id.yzpolicyscore_btn2);
		PolicyNews_yz town = next(scoring, PolicyNews_yz.class);
		ListView townNews = loaded(town, 1);
		assertEquals("镇(街道）赋分政策一览", text(town, R.id.title));
		assertEquals("街道技能培训赋分办法", column(townNews, R.id.policynews_title).get(0));
		tapRow(townNews, R.id.policynews_title, "街道技能培训赋分办法");
		// A scoring-policy detail takes its header from the category it was opened from, not from
		// the article title.
		assertEquals("镇(街道）赋分政策", text(next(town, PolicyNewsDetail.class), R.id.title));

		// 先进事迹
		click(menu, R.id.yzpolicy_btn3);
		PolicyPerson people = next(menu, PolicyPerson.class);
		ListView stories = loaded(people, 2);
		assertEquals(Arrays.asList("快递小哥勇救落水儿童", "十年坚守的社区保洁员"), column(stories, R.id.policynews_title));
		tapRow(stories, R.id.policynews_title, "十年坚守的社区保洁员");
		PolicyNewsDetail story = next(people, PolicyNewsDetail.class);
		assertEquals("先进事迹", text(story, R.id.title));
		// Model stories carry no attachment, so the file link is hidden with GONE rather than
		// shown empty.
		assertEquals(View.GONE, story.findViewById(R.id.policynewsdetail_file).getVisibility());

		// 动态新闻
		click(menu, R.id.yzpolicy_btn4);
		PolicyNews_yz dynamic = next(menu, PolicyNews_yz.class);
		ListView dynamicNews = loaded(dynamic, 2);
		assertEquals("动态新闻一览", text(dynamic, R.id.title));
		assertEquals("年度积分审核工作启动", column(dynamicNews, R.id.policynews_title).get(0));
	}
}
