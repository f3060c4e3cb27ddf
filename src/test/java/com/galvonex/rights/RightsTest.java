/*
 * Exercises the rights module's screens with Rights launched directly, both for visitors and for
 * logged-in members. Reading tests wait for each list or detail to fill and then compare its
 * columns with the stored questions, courses and team. Submitting tests first check the refusal
 * toasts, then the success toast, the stored row in Db and how the new entry appears in the
 * member's posts screen. The myPosts helper waits for the posts screen's first load to settle
 * before switching tabs, so the counts read afterwards belong to the chosen tab.
 */
package com.galvonex.rights;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvonex.AppTest;
import com.galvonex.home.R;
import com.galvonex.home.Rights;
import com.galvonex.home.rights.Ask;
import com.galvonex.home.rights.AskDetail;
import com.galvonex.home.rights.AskQ;
import com.galvonex.home.rights.CourseDetail;
import com.galvonex.home.rights.LawyerTeam;
import com.galvonex.home.rights.Wages;
import com.galvonex.home.rights.WagesDetail;
import com.galvonex.my.Login;
import com.galvonex.my.Publish;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** e维权: its home tile is not open (as meant), so Rights is launched as its own screen. */
public class RightsTest extends AppTest {

	/** my posts (my.Publish) on one of its tabs, once the tab's list has its rows */
	private static ListView myPosts(final Publish publish, int tab, final int rowCount) throws Exception {
		// The hint view shows the retry or no-data message when a load gives no list.
		final View hint = publish.findViewById(R.id.hintView);
		final ListView list = list(publish, R.id.base_lv);
		// the first tab's load ends first
		until(() -> list.isShown() || shown(hint).contains("重试") || shown(hint).contains("暂无数据"));
		click(publish, tab);
		// The exact count is awaited, not just a non-empty list, so the caller knows the chosen
		// tab's rows have all arrived.
		until(() -> rows(list).getCount() == rowCount);
		return list;
	}

	@Test
	public void readsTheAnsweredLegalQuestions() throws Exception {
		// No login is done here; reading the questions needs none.
		Rights rights = launch(Rights.class, new Intent());
		click(rights, R.id.rights_btn3);
		Ask ask = next(rights, Ask.class);
		assertEquals("维权宝", text(ask, R.id.title));
		// The publish button is relabelled as the ask button on this screen.
		assertEquals("咨询", text(ask, R.id.btn_publish));
		final ListView questions = list(ask, R.id.base_lv);
		// Rows load asynchronously; the count is awaited before any column is read.
		until(() -> rows(questions).getCount() == 2);
		// answered ones only, latest first
		assertEquals(Arrays.asList("问：上班路上出了交通事故，算工伤吗？", "问：老板一直不跟我签劳动合同，我该怎么办？"),
				column(questions, R.id.readexam_item_txt1));
		// The answer column is checked only by its opening words.
		assertTrue(column(questions, R.id.readexam_item_txt3).get(0).startsWith("答：在上下班途中受到非本人主要责任的交通事故伤害的"));
		tapRow(questions, R.id.readexam_item_txt1, "问：老板一直不跟我签劳动合同，我该怎么办？");
		final AskDetail detail = next(ask, AskDetail.class);
		// The detail fills after a load, so the text is awaited before comparing.
		until(() -> text(detail, R.id.consultdetail_content).length() > 0);
		assertEquals("问：老板一直不跟我签劳动合同，我该怎么办？", text(detail, R.id.consultdetail_content));
		assertTrue(text(detail, R.id.consultdetail_Tcontent).startsWith("答：用人单位自用工之日起超过一个月"));
	}

	@Test
	public void asksALegalQuestionAndFindsItWaitingInMyPosts() throws Exception {
		// Member 2 is the one expected as Aid_MemberId on the stored question.
		loginAs(2, "鄞州区");
		Rights rights = launch(Rights.class, new Intent());
		click(rights, R.id.rights_btn3);
		Ask ask = next(rights, Ask.class);
		click(ask, R.id.btn_publish);
		final AskQ askq = next(ask, AskQ.class);
		click(askq, R.id.publish_consult_offer);
		// An empty question is refused with a toast before anything is sent.
		assertEquals("请填写咨询问题", ShadowToast.getTextOfLatestToast());
		type(askq, R.id.publish_consult_content, "工地上受伤了，医药费&误工费找谁要？");
		click(askq, R.id.publish_consult_offer);
		// Sending is asynchronous; once the screen finishes, the success toast is already the
		// latest.
		until(() -> askq.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = Db.find("legalaids", "Aid_Info", "工地上受伤了，医药费&误工费找谁要？");
		assertEquals(2, stored.getInt("Aid_MemberId"));
		// Status "0" marks the question as unanswered, which keeps it off the answered list.
		assertEquals("0", stored.getString("Aid_Status"));

		// not answered yet: not among the answered, but in the member's posts
		final Ask again = launch(Ask.class, new Intent().putExtra("A", 1));
		until(() -> rows(list(again, R.id.base_lv)).getCount() == 2);
		Publish publish = launch(Publish.class, new Intent());
		// The question appears on this tab among two rows, the newest first, with its waiting
		// status.
		ListView mine = myPosts(publish, R.id.mypublish_loan, 2);
		assertEquals("等待回复", column(mine, R.id.desire_item_status).get(0));
		// My posts list the question's text behind the question prefix.
		tapRow(mine, R.id.desire_item_title, "问：工地上受伤了，医药费&误工费找谁要？");
		final AskDetail detail = next(publish, AskDetail.class);
		until(() -> text(detail, R.id.consultdetail_content).length() > 0);
		// An unanswered question shows the answer prefix with nothing after it.
		assertEquals("答：", text(detail, R.id.consultdetail_Tcontent));
	}

	@Test
	public void aVisitorIsSentToLogInToAskOrReport() throws Exception {
		Rights rights = launch(Rights.class, new Intent());
		click(rights, R.id.rights_btn1);
		// With no one logged in, the wage-report button starts Login instead of the report form.
		assertEquals(Login.class.getName(), started(rights).getComponent().getClassName());
		click(rights, R.id.rights_btn3);
		Ask ask = next(rights, Ask.class);
		click(ask, R.id.btn_publish);
		// The ask button sends a visitor to Login as well.
		assertEquals(Login.class.getName(), started(ask).getComponent().getClassName());
	}

	@Test
	public void readsTheRightsCourses() throws Exception {
		Rights rights = launch(Rights.class, new Intent());
		// The courses open in the same Ask class, with their own title and the publish button
		// hidden.
		click(rights, R.id.rights_btn2);
		Ask courses = next(rights, Ask.class);
		assertEquals("学维权", text(courses, R.id.title));
		assertFalse(courses.findViewById(R.id.btn_publish).isShown());
		final ListView list = list(courses, R.id.base_lv);
		until(() -> rows(list).getCount() == 3);
		assertEquals(Arrays.asList("工伤认定的流程", "遭遇欠薪如何维权", "劳动合同怎么签才有保障"), column(list, R.id.readexam_item_txt1));
		// Index 1 is the second course, the one tapped below, whose date the detail repeats.
		assertEquals("2026-05-08", column(list, R.id.readexam_item_txt4).get(1));
		tapRow(list, R.id.readexam_item_txt1, "遭遇欠薪如何维权");
		final CourseDetail detail = next(courses, CourseDetail.class);
		until(() -> text(detail, R.id.consultdetail_content).length() > 0);
		assertEquals("遭遇欠薪如何维权", text(detail, R.id.consultdetail_content));
		assertEquals("2026-05-08", text(detail, R.id.consultdetail_time));
		// The content ends with a remark section after a line break.
		assertTrue(text(detail, R.id.consultdetail_Tcontent).endsWith("备注：\n劳动仲裁不收费，申请时效为一年。"));
	}

	@Test
	public void reportsUnpaidWagesAndSeesTheReportInMyPosts() throws Exception {
		// Member 1 is the one expected as M_ID on the stored report.
		loginAs(1, "鄞州区");
		Rights rights = launch(Rights.class, new Intent());
		click(rights, R.id.rights_btn1);
		final Wages wages = next(rights, Wages.class);
		assertEquals("欠薪报", text(wages, R.id.title));
		type(wages, R.id.wage_name, "张伟");
		type(wages, R.id.wage_phone, "13800000001");
		type(wages, R.id.wage_company, "宏远建筑劳务公司");
		type(wages, R.id.wage_address, "骆驼街道荣吉路5号");
		type(wages, R.id.wage_price, "12000");
		type(wages, R.id.wage_info, "今年3月到5月的工资一直拖欠未发。");
		click(wages, R.id.wage_offer);
		// Submitting is asynchronous, so the test waits for the form to close before reading the
		// toast.
		until(() -> wages.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = Db.find("salaryarrears", "Arrear_Company", "宏远建筑劳务公司");
		assertEquals(1, stored.getInt("M_ID"));
		// The amount is stored as text, exactly as typed.
		assertEquals("12000", stored.getString("Arrear_Money"));

		Publish publish = launch(Publish.class, new Intent());
		// The wage tab holds two reports once this one is added.
		ListView mine = myPosts(publish, R.id.mypublish_wage, 2);
		// Reports are listed under their description text.
		tapRow(mine, R.id.desire_item_title, "今年3月到5月的工资一直拖欠未发。");
		WagesDetail detail = next(publish, WagesDetail.class);
		assertEquals("真实姓名：张伟", text(detail, R.id.wages_detail_name));
		assertEquals("联系方式：13800000001", text(detail, R.id.wages_detail_phone));
		assertEquals("公司名称：宏远建筑劳务公司", text(detail, R.id.wages_detail_company));
		assertEquals("公司地址：骆驼街道荣吉路5号", text(detail, R.id.wages_detail_address));
		assertEquals("拖欠薪资：12000", text(detail, R.id.wages_detail_salary));
		// Only the start is compared: the report time that follows differs between runs.
		assertTrue(text(detail, R.id.wages_detail_content).startsWith("具体内容：今年3月到5月的工资一直拖欠未发。\n举报时间："));
	}

	@Test
	public void theWageReportNeedsEveryFieldAndAMobileNumber() throws Exception {
		loginAs(1, "鄞州区");
		Wages wages = launch(Wages.class, new Intent());
		type(wages, R.id.wage_name, "张伟");
		type(wages, R.id.wage_phone, "13800000001");
		type(wages, R.id.wage_company, "宏远建筑劳务公司");
		// An address of spaces alone counts as missing, so the completeness check trims the
		// fields.
		type(wages, R.id.wage_address, "  ");
		type(wages, R.id.wage_price, "12000");
		type(wages, R.id.wage_info, "拖欠工资");
		click(wages, R.id.wage_offer);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(wages, R.id.wage_address, "骆驼街道荣吉路5号");
		// A landline number passes the completeness check but fails the mobile check.
		type(wages, R.id.wage_phone, "0574860000");
		click(wages, R.id.wage_offer);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		// Neither refused submit added a row, so the table keeps only the one it already held.
		assertEquals(1, Db.table("salaryarrears").size());
		assertFalse(wages.isFinishing());
	}

	@Test
	public void showsTheLawyerTeam() throws Exception {
		// this build's district (鄞州区) has no lawyer team: the title-bar button says so
		Rights rights = launch(Rights.class, new Intent());
		// In this district the title-bar button keeps its label but opens no team.
		assertEquals("律师团队", text(rights, R.id.btn_publish));
		click(rights, R.id.btn_publish);
		assertEquals("暂无律师团队", ShadowToast.getTextOfLatestToast());

		// the team page, as 镇海区's build opens it
		final LawyerTeam team = launch(LawyerTeam.class, new Intent());
		// The team loads after creation, so its name is awaited first.
		until(() -> text(team, R.id.lawyerteam_name).length() > 0);
		assertEquals("律师团队", text(team, R.id.title));
		assertEquals("镇海区法律援助律师团队", text(team, R.id.lawyerteam_name));
		assertTrue(text(team, R.id.lawyerteam_remark).startsWith("备注：\n每周一至周五上午在区法律援助中心值班"));
	}
}
