/*
 * Exercises the e-job tile. Job fairs, policies and postings share the RecruitInfo list screen,
 * told apart by the EJob button that opened it. Applying for a posting and the member's
 * application records follow, then the pie charts of the job analysis and of the member
 * statistics. Tests change the stored tables before opening screens, then poll with until()
 * because lists and charts fill asynchronously. Chart contents are read through chart() and
 * values(), which reach into the PieChart's data by reflection.
 */
package com.galvonex.job;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.AppTest;
import com.galvonex.fragment.AnalysisPieChat;
import com.galvonex.fragment.DataAnalysis;
import com.galvonex.home.EJob;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.home.job.ApplyJobActivity;
import com.galvonex.home.job.JobAnalysisActivity;
import com.galvonex.home.job.JobInfomationActivity;
import com.galvonex.home.job.JobPolicyDetail;
import com.galvonex.home.job.JobRecordActivity;
import com.galvonex.home.job.JobRecordDetailsActivity;
import com.galvonex.home.job.RecruitInfo;
import com.galvonex.home.job.RecruitInfoDetail;
import com.galvonex.my.Login;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JobTest extends AppTest {

	private static EJob openEJob() throws Exception {
		// Each call launches a new MainActivity, and the second home tile opens the e-job screen.
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout2);
		return next(main, EJob.class);
	}

	/** what the pie chart draws: its labels, and the values of its slices */
	private static PieData chart(Activity a) {
		// The private "data" field stays null until the chart has been given data. Tests use that
		// as their signal that a chart was drawn, or was not drawn.
		return ReflectionHelpers.getField((PieChart) a.findViewById(R.id.piechart1), "data");
	}

	private static List<Float> values(PieData d) {
		// Y values are collected in entry order, so they line up with getXVals(), for example [5,
		// 3, 8, 2] against the four post names.
		List<Float> out = new ArrayList<Float>();
		for (Entry e : d.getDataSet().getYVals()) {
			out.add(e.getVal());
		}
		return out;
	}

	@Test
	public void browsesJobFairsPoliciesAndPostings() throws Exception {
		EJob ejob = openEJob();

		click(ejob, R.id.ejob_btn1);
		RecruitInfo fairs = next(ejob, RecruitInfo.class);
		assertEquals("招聘市场", text(fairs, R.id.title));
		final ListView fairList = list(fairs, R.id.base_lv);
		until(() -> rows(fairList).getCount() == 3);
		// latest first
		assertEquals(Arrays.asList("金秋服务业岗位招聘会", "制造业企业用工对接会", "2026年春季外来务工人员专场招聘会"),
				column(fairList, R.id.readexam_item_txt1));
		// tapRow picks the row by its text, so the fair opened does not depend on the list's
		// order.
		tapRow(fairList, R.id.readexam_item_txt1, "制造业企业用工对接会");
		RecruitInfoDetail fair = next(fairs, RecruitInfoDetail.class);
		assertEquals("制造业企业用工对接会", text(fair, R.id.consultdetail_content));
		assertEquals("2026-05-16 08:30-11:30", text(fair, R.id.consultdetail_time));
		// The organiser and the venue are joined into one text separated by a blank line.
		assertEquals("主办方：骆驼街道劳动保障所\n\n招聘会地址：骆驼街道文化广场", text(fair, R.id.consultdetail_Tcontent));
		click(fair, R.id.consultdetail_btn);
		// The consult button fires an ACTION_DIAL intent with the fair's number, which the test
		// reads instead of starting.
		Intent dial = Shadows.shadowOf(fair).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057486005678", dial.getDataString());

		// RecruitInfo is reused for each list, and the title shows which button opened it.
		click(ejob, R.id.ejob_btn3);
		RecruitInfo policies = next(ejob, RecruitInfo.class);
		assertEquals("政策汇编", text(policies, R.id.title));
		final ListView policyList = list(policies, R.id.base_lv);
		until(() -> rows(policyList).getCount() == 3);
		// Policy rows keep their title in title_txt instead of readexam_item_txt1, so the row
		// layout differs between the lists.
		tapRow(policyList, R.id.title_txt, "灵活就业人员社会保险补贴政策");
		JobPolicyDetail policy = next(policies, JobPolicyDetail.class);
		assertEquals("灵活就业人员社会保险补贴政策", text(policy, R.id.consultdetail_content));
		assertTrue(text(policy, R.id.consultdetail_Tcontent).startsWith("登记为灵活就业且按时缴纳社会保险的人员"));

		click(ejob, R.id.ejob_btn4);
		RecruitInfo postings = next(ejob, RecruitInfo.class);
		assertEquals("岗位招聘", text(postings, R.id.title));
		// Only the postings list offers the records button in the top bar.
		assertEquals("申请记录", text(postings, R.id.btn_publish));
		final ListView postingList = list(postings, R.id.base_lv);
		until(() -> rows(postingList).getCount() == 4);
		assertEquals("2026-06-10 08:00:00", column(postingList, R.id.readexam_item_txt4).get(0));
		// The tap goes by the posting's title, and the details shown afterwards belong to that
		// posting.
		tapRow(postingList, R.id.readexam_item_txt1, "物流仓库分拣员");
		JobInfomationActivity posting = next(postings, JobInfomationActivity.class);
		assertEquals("物流仓库分拣员", text(posting, R.id.job_title_txt));
		assertEquals("顺达物流有限公司", text(posting, R.id.job_company_txt));
		// The place view shows the post, not a location.
		assertEquals("仓库分拣员", text(posting, R.id.job_place_txt));
		assertEquals("蛟川街道物流中心B区", text(posting, R.id.job_address_txt));
		assertEquals("13957400003", text(posting, R.id.phone));
	}

	@Test
	public void appliesForAPostingAndSeesTheApplication() throws Exception {
		// The member is logged in first; otherwise the submit button sends a visitor to Login, as
		// the third test shows.
		loginAs(1, "鄞州区");
		EJob ejob = openEJob();
		click(ejob, R.id.ejob_btn4);
		final RecruitInfo postings = next(ejob, RecruitInfo.class);
		until(() -> rows(list(postings, R.id.base_lv)).getCount() == 4);
		tapRow(list(postings, R.id.base_lv), R.id.readexam_item_txt1, "诚聘数控车床操作工");
		JobInfomationActivity posting = next(postings, JobInfomationActivity.class);
		click(posting, R.id.submit);
		final ApplyJobActivity apply = next(posting, ApplyJobActivity.class);
		type(apply, R.id.publish_job_name, "张伟");
		type(apply, R.id.publish_job_edu, "专科");
		type(apply, R.id.publish_job_exprience, "三年车床操作");
		type(apply, R.id.publish_job_phone, "13800000001");
		type(apply, R.id.publish_job_remark, "可以上夜班");
		click(apply, R.id.publish_job);
		until(() -> apply.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// Row 1 of member 1's applications is the one just submitted, placed after the member's
		// existing application.
		JSONObject stored = Db.where("jobrecords", "M_ID", 1).get(1);
		// Job_id 1 is the CNC lathe posting applied for above.
		assertEquals(1, stored.getInt("Job_id"));
		assertEquals("三年车床操作", stored.getString("JobRecord_exprience"));
		assertEquals("可以上夜班", stored.getString("JobRecord_remark"));

		click(postings, R.id.btn_publish);
		JobRecordActivity records = next(postings, JobRecordActivity.class);
		final ListView recordList = list(records, R.id.base_lv);
		until(() -> rows(recordList).getCount() == 2);
		// the newest application first, with its posting's title and date
		assertEquals(Arrays.asList("诚聘数控车床操作工", "超市收银员若干名"), column(recordList, R.id.title_txt));
		// The record list shows only the date part of the application time.
		assertEquals("2026-06-02", column(recordList, R.id.time_txt).get(0));

		// an application made meanwhile shows after a pull-down, and its row opens it
		JSONObject other = new JSONObject().put("Job_id", 3).put("M_ID", 1).put("JobRecord_name", "张伟")
				.put("JobRecord_edu", "专科").put("JobRecord_exprience", "无").put("JobRecord_phone", "13800000001")
				.put("JobRecord_remark", "周末可到岗").put("JobRecord_time", "2099-01-01T08:00:00");
		Db.insert("jobrecords", "JobRecord_id", other);
		// The records list does not reload by itself, so the pull-down is what makes the new row
		// appear.
		pullDown((PullToRefreshListView) records.findViewById(R.id.base_lv));
		until(() -> rows(recordList).getCount() == 3);
		// The inserted row's Job_id of 3 resolves to the logistics posting's title.
		assertEquals(Arrays.asList("物流仓库分拣员", "诚聘数控车床操作工", "超市收银员若干名"), column(recordList, R.id.title_txt));
		tapRow(recordList, R.id.title_txt, "诚聘数控车床操作工");
		final JobRecordDetailsActivity detail = next(records, JobRecordDetailsActivity.class);
		// The detail screen fills asynchronously, so the test waits on the company text before
		// reading any field.
		until(() -> text(detail, R.id.job_company_txt).length() > 0);
		assertEquals("宁波骆驼机械厂", text(detail, R.id.job_company_txt));
		assertEquals("数控车床操作工", text(detail, R.id.job_place_txt));
		assertEquals("张伟", text(detail, R.id.job_name_txt));
		assertEquals("13800000001", text(detail, R.id.job_phone_txt));
		// The name, phone and remark come from this member's application, not from the posting.
		assertEquals("可以上夜班", text(detail, R.id.job_remark_txt));
	}

	@Test
	public void theApplicationFormAndRecordsNeedAMemberAndAFullForm() throws Exception {
		// a visitor is sent to log in, both to apply and to see the records
		EJob ejob = openEJob();
		click(ejob, R.id.ejob_btn4);
		final RecruitInfo postings = next(ejob, RecruitInfo.class);
		until(() -> rows(list(postings, R.id.base_lv)).getCount() == 4);
		tapRow(list(postings, R.id.base_lv), R.id.readexam_item_txt1, "超市收银员若干名");
		JobInfomationActivity posting = next(postings, JobInfomationActivity.class);
		click(posting, R.id.submit);
		// For a visitor the submit button starts Login, with is_visitor set to "0", instead of the
		// form.
		Intent login = Shadows.shadowOf(posting).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("is_visitor"));
		click(postings, R.id.btn_publish);
		JobRecordActivity records = next(postings, JobRecordActivity.class);
		// The records screen finishes at once for a visitor and starts Login in its place.
		assertTrue(records.isFinishing());
		assertEquals(Login.class.getName(), Shadows.shadowOf(records).getNextStartedActivity().getComponent().getClassName());

		// a member's form: every field, and a mobile number
		loginAs(1, "鄞州区");
		// The form is launched directly, with job_id as a string extra.
		final ApplyJobActivity apply = launch(ApplyJobActivity.class, new Intent().putExtra("job_id", "2"));
		type(apply, R.id.publish_job_name, "张伟");
		type(apply, R.id.publish_job_edu, "专科");
		// An empty field triggers the completeness message before the phone format is checked.
		type(apply, R.id.publish_job_exprience, "");
		type(apply, R.id.publish_job_phone, "13800000001");
		type(apply, R.id.publish_job_remark, "无");
		click(apply, R.id.publish_job);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.publish_job_exprience, "两年");
		// A ten-digit number fails the mobile format check.
		type(apply, R.id.publish_job_phone, "1380000000");
		click(apply, R.id.publish_job);
		assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
		// A single row remains, so neither refused submission was stored, and the form stays open
		// for correction.
		assertEquals(1, Db.table("jobrecords").size());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void showsTheJobAnalysisAsAPie() throws Exception {
		EJob ejob = openEJob();
		click(ejob, R.id.ejob_btn2);
		final JobAnalysisActivity analysis = next(ejob, JobAnalysisActivity.class);
		// The chart data and the text arrive separately, so both must be present before the test
		// reads either.
		until(() -> chart(analysis) != null && text(analysis, R.id.analysis_title_txt).length() > 0);
		assertEquals("本季度岗位需求分析", text(analysis, R.id.analysis_title_txt));
		assertTrue(text(analysis, R.id.analysis_content_txt).startsWith("本季度辖区企业共发布岗位需求18个"));
		// the people sought, summed per post over the postings
		assertEquals(Arrays.asList("数控车床操作工", "收银员", "仓库分拣员", "普工"), chart(analysis).getXVals());
		// Worked number: 5 + 3 + 8 + 2 = 18, the same total of posts sought that the analysis text
		// reports.
		assertEquals(Arrays.asList(5f, 3f, 8f, 2f), values(chart(analysis)));
		assertTrue(analysis.findViewById(R.id.ll_layout).isShown());
	}

	@Test
	public void aFailedJobAnalysisIsRetriedAndDrawnOnce() throws Exception {
		// The first analysis row is removed, and kept for restoring, so the screen's load fails
		// and shows its retry hint instead of a chart.
		JSONObject row = Db.table("jobanalysis").remove(0);
		EJob ejob = openEJob();
		click(ejob, R.id.ejob_btn2);
		final JobAnalysisActivity analysis = next(ejob, JobAnalysisActivity.class);
		until(() -> shown(analysis.findViewById(R.id.hintView)).contains("重试"));
		assertNull(chart(analysis));

		Db.table("jobanalysis").add(row);
		// The retry control is found by searching the hint view's tree for its text rather than by
		// an id.
		final View retry = retryButton(analysis.findViewById(R.id.hintView));
		retry.performClick();
		until(() -> chart(analysis) != null && text(analysis, R.id.analysis_title_txt).length() > 0);
		// Four labels and four entries after the retry mean the chart was filled once, not once
		// per attempt.
		assertEquals(4, chart(analysis).getXVals().size());
		assertEquals(4, chart(analysis).getDataSet().getEntryCount());
	}

	/**
	 * Depth-first search returning the first TextView that reads 重试, or null if the subtree has
	 * none. contentEquals compares the CharSequence without converting it to a String first.
	 */
	private static View retryButton(View v) {
		if (v instanceof TextView && "重试".contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = retryButton(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsADataAnalysisOfTheMembers() throws Exception {
		DataAnalysis grid = launch(DataAnalysis.class, new Intent());
		GridView cells = (GridView) grid.findViewById(R.id.mgridview);
		// The grid has 14 statistics, and position 1 is the gender count.
		assertEquals(14, cells.getAdapter().getCount());
		View cell = cells.getAdapter().getView(1, null, cells);
		assertEquals("性别统计", ((TextView) cell.findViewById(R.id.text)).getText().toString());
		// The click passes a cell built from the adapter, since the grid has no laid-out children
		// to click.
		cells.performItemClick(cell, 1, 1);
		final AnalysisPieChat pie = next(grid, AnalysisPieChat.class);
		assertEquals("性别统计", text(pie, R.id.title));
		until(() -> chart(pie) != null);
		// Each label carries its member count in parentheses.
		assertEquals(Arrays.asList("男(1)", "女(1)"), chart(pie).getXVals());
	}

	@Test
	public void theStreetsAreNamedByTheirIndexAndAnEmptyFigureShowsNoData() throws Exception {
		// 鄞州区's streets: index 14 is 瞻岐镇, 23 the last one
		Db.find("members", "M_ID", 2).put("M_Address", "23");
		Db.find("members", "M_ID", 3).put("M_Address", "14");
		// The position extra picks the statistic (8 streets, 0 ages), while the name extra only
		// sets the title.
		final AnalysisPieChat streets = launch(AnalysisPieChat.class,
				new Intent().putExtra("name", "所属街道统计").putExtra("position", 8));
		until(() -> chart(streets) != null);
		// Three members in three different streets give three slices of one member each.
		assertEquals(Arrays.asList("下应街道(1)", "东钱湖镇(1)", "瞻岐镇(1)"), chart(streets).getXVals());

		// With every birth date blank there is no age to count, so no chart data is set and the
		// hint reports no data.
		for (JSONObject m : Db.table("members")) {
			m.put("M_Born", "");
		}
		final AnalysisPieChat ages = launch(AnalysisPieChat.class, new Intent().putExtra("name", "年龄统计").putExtra("position", 0));
		until(() -> shown(ages.findViewById(R.id.hintView)).contains("暂无数据"));
		assertNull(chart(ages));
		// The layout that holds the chart stays hidden when there is nothing to draw.
		assertTrue(!ages.findViewById(R.id.ll_layout).isShown());
	}
}
