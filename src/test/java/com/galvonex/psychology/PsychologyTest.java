/*
 * Exercises the psychology module opened through fh_layout4 on the main screen: the article list
 * and detail, the tests filter with a guided question run, the public consultation list with a
 * login-gated question form, and the team screen. Most screens are taken with next from the
 * activity that started them. Where a test must step a screen's lifecycle itself, it builds the
 * started intent with an ActivityController instead. Assertions compare shown text with the values
 * read back through Db. A private recursive helper searches a view tree for a visible text.
 */
package com.galvonex.psychology;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.galvonex.home.MainActivity;
import com.galvonex.home.Psychology;
import com.galvonex.home.R;
import com.galvonex.home.psychology.ArticleDetails;
import com.galvonex.home.psychology.ConsultDetails;
import com.galvonex.home.psychology.TeamInfo;
import com.galvonex.home.psychology.TestComplete;
import com.galvonex.home.psychology.TestGuidance;
import com.galvonex.home.psychology.TestQuestion;
import com.galvonex.my.Login;
import com.galvonex.publish.AddConsultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PsychologyTest extends AppTest {

	/**
	 * The returned Psychology is the activity started by the tap, so the tests here begin on its
	 * article list.
	 */
	private static Psychology openPsychology() throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout4);
		return next(main, Psychology.class);
	}

	@Test
	public void readsArticlesFromTheModuleAndFromTheHomeTab() throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout4);
		final Psychology psy = next(main, Psychology.class);
		final ListView articles = list(psy, R.id.base_lv);
		// Exactly three articles are expected; the checks below read row 0 by position.
		until(() -> rows(articles).getCount() == 3);
		assertEquals("e心理", text(psy, R.id.title));
		assertEquals("如何缓解工作压力", column(articles, R.id.article_item_title).get(0));
		assertEquals("发布于2026-05-10", column(articles, R.id.article_item_time).get(0));
		assertEquals("阅读40", column(articles, R.id.article_item_clickcount).get(0));

		tapRow(articles, R.id.article_item_title, "如何缓解工作压力");
		final ArticleDetails details = next(psy, ArticleDetails.class);
		until(() -> text(details, R.id.articledetail_content).length() > 0);
		assertEquals("如何缓解工作压力", text(details, R.id.title));
		assertEquals("规律作息、适度运动、与人倾诉，都能帮助缓解压力。", text(details, R.id.articledetail_content));
		assertEquals("发布于2026-05-10", text(details, R.id.articledetail_time));
		// The list showed 40 reads; opening the detail counts one more, so both the screen and the
		// stored Ar_CilckCount read 41.
		assertEquals("已有41人浏览", text(details, R.id.articledetail_clickcount));
		assertEquals("心理健康", text(details, R.id.articledetail_remark));
		assertTrue(details.findViewById(R.id.articledetail_content).isShown());
		assertEquals("41", Db.find("articles", "Ar_Id", 1).optString("Ar_CilckCount"));

		// the home tab's list opens the same screen; an article without remark shows 无
		final ListView home = list(main, R.id.home_lv);
		until(() -> column(home, R.id.title_txt).contains("远离家乡，怎样排解思乡之情"));
		tapRow(home, R.id.title_txt, "远离家乡，怎样排解思乡之情");
		final ArticleDetails other = next(main, ArticleDetails.class);
		until(() -> text(other, R.id.articledetail_content).length() > 0);
		assertEquals("远离家乡，怎样排解思乡之情", text(other, R.id.title));
		assertEquals("无", text(other, R.id.articledetail_remark));
	}

	@Test
	public void takesATestAndSeesTheResultOfItsScore() throws Exception {
		final Psychology psy = openPsychology();
		final ListView tests = list(psy, R.id.base_lv);
		// the articles shown first have arrived
		until(() -> rows(tests).getCount() > 0);
		click(psy, R.id.psychology_test);
		// only the psychology tests (TYPE 0)
		until(() -> column(tests, R.id.article_item_title).contains("工作压力自测"));
		// Only two entries remain once the list is switched to tests.
		assertEquals(2, rows(tests).getCount());
		tapRow(tests, R.id.article_item_title, "工作压力自测");
		Intent toGuidance = Shadows.shadowOf(psy).getNextStartedActivity();
		// Built with a controller rather than taken with next, because the test later steps this
		// screen through its lifecycle.
		ActivityController<TestGuidance> controller = Robolectric.buildActivity(TestGuidance.class, toGuidance).setup();
		TestGuidance guidance = controller.get();
		assertEquals("工作压力自测", text(guidance, R.id.title));
		// The guidance text opens with the question count, three here, matching the three answers
		// given below.
		assertTrue(text(guidance, R.id.guidance_txt).startsWith("下面共有3道题"));

		// a visitor is sent to log in first; back from the login the test opens
		click(guidance, R.id.guidance_btn);
		assertEquals(Login.class.getName(), Shadows.shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
		loginAs(1, "镇海区");
		// Stops and restarts the guidance screen the way returning from Login would, so it sees
		// the new login before start is pressed again.
		controller.pause().stop().restart().start().resume();
		click(guidance, R.id.guidance_btn);
		final TestQuestion question = next(guidance, TestQuestion.class);
		until(() -> text(question, R.id.question_subject).startsWith("1、"));
		assertEquals("1、下班后仍常常想着工作上的事吗？", text(question, R.id.question_subject));
		assertEquals("B、有时", text(question, R.id.question_radioB));

		click(question, R.id.question_radioB); // 1
		until(() -> text(question, R.id.question_subject).startsWith("2、"));
		// Each question shows the previous answer by its text, not its letter.
		assertEquals("您上一题的选择是:有时。如有疑问请退出重新测试", text(question, R.id.question_choose));
		click(question, R.id.question_radioD); // 3
		until(() -> text(question, R.id.question_subject).startsWith("3、"));
		// the third question has three answers
		assertTrue(question.findViewById(R.id.question_radioC).isShown());
		// Question three offers only A to C, so its D button is hidden.
		assertFalse(question.findViewById(R.id.question_radioD).isShown());
		click(question, R.id.question_radioC); // 3: 7 in all, in 6-8
		// The third answer ends the run and the question screen starts TestComplete; B, D and C
		// gave 1 + 3 + 3 = 7, and the text shown is the band for that sum.
		TestComplete complete = next(question, TestComplete.class);
		assertEquals("测试结果", text(complete, R.id.title));
		assertEquals("压力较大：建议多与家人朋友倾诉，适当减少加班。", text(complete, R.id.complete_result));
	}

	@Test
	public void readsPublicConsultationsAndAsksOne() throws Exception {
		final Psychology psy = openPsychology();
		click(psy, R.id.psychlogy_consult);
		final ListView consults = list(psy, R.id.base_lv);
		until(() -> column(consults, R.id.desire_item_title).contains("孩子转学后不愿意说话，我该怎么和他沟通？"));
		// public ones only, newest first; the private question of member 1 is not listed
		assertEquals(2, rows(consults).getCount());
		// Names and statuses in this order pin newest-first; row 1 is the older entry, whose date
		// is checked next.
		assertEquals("[阿芳, 小张]", column(consults, R.id.desire_item_nickname).toString());
		assertEquals("[等待回答, 已回答]", column(consults, R.id.desire_item_status).toString());
		assertEquals("2026-05-02", column(consults, R.id.desire_item_time).get(1));

		tapRow(consults, R.id.desire_item_title, "刚来宁波工作，晚上总是失眠，怎么办？");
		Intent toDetails = Shadows.shadowOf(psy).getNextStartedActivity();
		// Built with a controller from the started intent, like the guidance screen.
		ActivityController<ConsultDetails> controller = Robolectric.buildActivity(ConsultDetails.class, toDetails).setup();
		final ConsultDetails details = controller.get();
		// Waits on consultdetail_Tcontent, which starts empty, before reading any field.
		until(() -> text(details, R.id.consultdetail_Tcontent).length() > 0);
		assertEquals("刚来宁波工作，晚上总是失眠，怎么办？", text(details, R.id.consultdetail_content));
		assertEquals("2026-05-02 21:15:00", text(details, R.id.consultdetail_time));
		assertTrue(text(details, R.id.consultdetail_Tcontent).startsWith("初到新环境睡不好很常见"));

		// a visitor logs in first; a member asks a question that is not public
		click(details, R.id.consultdetail_btn);
		assertEquals(Login.class.getName(), Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		loginAs(2, "镇海区");
		click(details, R.id.consultdetail_btn);
		final AddConsultInfo ask = next(details, AddConsultInfo.class);
		// Opening the question form closes the detail screen.
		assertTrue(details.isFinishing());
		click(ask, R.id.publish_consult_offer);
		assertEquals("请填写咨询问题", ShadowToast.getTextOfLatestToast());
		// An empty question is refused on the phone, so the consults table still holds only its
		// three rows.
		assertEquals(3, Db.table("consults").size());
		((EditText) ask.findViewById(R.id.publish_consult_content)).setText("下班后总觉得很孤单，怎么调节？");
		// The public box starts unchecked; submitted that way, the stored C_Public is 1.
		assertFalse(((CheckBox) ask.findViewById(R.id.publish_consult_public)).isChecked());
		click(ask, R.id.publish_consult_offer);
		until(() -> ask.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject added = Db.find("consults", "C_Content", "下班后总觉得很孤单，怎么调节？");
		// M_ID is the member logged in above, and a new consultation starts with C_Status 0.
		assertEquals("2", added.optString("M_ID"));
		assertEquals("1", added.optString("C_Public"));
		assertEquals("0", added.optString("C_Status"));

		// a consultation the backend doesn't hold closes its screen with a notice
		ConsultDetails gone = launch(ConsultDetails.class, new Intent().putExtra("C_Id", "99"));
		until(() -> gone.isFinishing());
		assertEquals(gone.getString(R.string.tishi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seesTheTeams() throws Exception {
		Psychology psy = openPsychology();
		// In this module btn_publish reads 心理团队 and opens TeamInfo.
		assertEquals("心理团队", text(psy, R.id.btn_publish));
		click(psy, R.id.btn_publish);
		final TeamInfo team = next(psy, TeamInfo.class);
		until(() -> text(team, R.id.teaminfo_name).length() > 0);
		assertEquals("心理团队", text(team, R.id.title));
		assertEquals("镇海区外来务工人员心理服务团队", text(team, R.id.teaminfo_name));
		assertTrue(text(team, R.id.teaminfo_remark).startsWith("备注：\n每周二"));
		assertTrue(team.findViewById(R.id.teaminfo_context).isShown());

		// e生活's charity sale team (A=1); a team the backend no longer holds shows 暂无数据
		final TeamInfo charity = launch(TeamInfo.class, new Intent().putExtra("A", 1));
		until(() -> text(charity, R.id.teaminfo_name).length() > 0);
		assertEquals("爱心义卖团队", text(charity, R.id.title));
		assertEquals("爱心义卖志愿者团队", text(charity, R.id.teaminfo_name));
		// With the teams table emptied, the next load finds nothing: the hint view's tree shows
		// 暂无数据 and the content layout is hidden.
		Db.table("teams").clear();
		final TeamInfo none = launch(TeamInfo.class, new Intent().putExtra("A", 1));
		until(() -> shows(none.findViewById(R.id.hintView), "暂无数据"));
		assertFalse(none.findViewById(R.id.layout).isShown());
	}

	/** whether a shown text inside v reads text */
	private static boolean shows(View v, String text) {
		// Depth-first search: a TextView matches only when shown and its text is exactly equal, a
		// ViewGroup matches as soon as one child does, and any other view is false.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
