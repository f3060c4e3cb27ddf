/*
 * Drives e学堂's reading, online-exam and learning-archive screens as a member would, against the
 * in-process `server.Db` store that answers the app's requests. Each test logs a member in first,
 * then opens the module, taps its tiles and cells, and waits with `until` for data that loads in
 * the background. The test also writes rows straight into `examscorerecords` to set up each exam
 * rule: a fail this week, passes this year. It then reads back the rows the app itself saved. The
 * row ids asserted (`Rr_Id` 3, `Sr_Id` 3) and the table sizes depend on the rows the store starts
 * with, plus those each test adds in order.
 */
package com.galvonex.eschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.galvonex.home.ESchool;
import com.galvonex.home.R;
import com.galvonex.home.eschool.ESchoolInfo;
import com.galvonex.home.eschool.ESchoolInfo_Exam;
import com.galvonex.home.eschool.ESchoolTesPaperActivity;
import com.galvonex.home.eschool.ESchoolTesPaperGuidance;
import com.galvonex.home.eschool.ESchoolTest;
import com.galvonex.home.eschool.ESchoolTestResult;
import com.galvonex.home.eschool.ESchoolTutorialRecord;
import com.galvonex.home.eschool.EschoolInfo_Read;
import com.galvonex.my.Login;
import com.galvonex.score.ScoreScreens;
import com.galvonex.util.SystemConst;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** e学堂's reading, online exams and learning archive */
public class ESchoolStudyTest extends ESchoolScreens {

	/** the paper grid that e学堂's tile opens (A=1 courses, A=2 papers), loaded */
	private static ESchoolTesPaperActivity papers(ESchool school, int tile) throws Exception {
		// The tile opens the grid activity; `next` yields it from the started intent.
		click(school, tile);
		final ESchoolTesPaperActivity papers = next(school, ESchoolTesPaperActivity.class);
		// Waits for exactly five cells, so this helper only suits tiles whose grid loads five
		// items; any other count keeps `until` waiting.
		until(() -> ((GridView) papers.findViewById(R.id.gridview)).getAdapter().getCount() == 5);
		return papers;
	}

	/** opens paper position of the exam grid, past its rules dialog */
	private static ESchoolTest startExam(ESchoolTesPaperActivity papers, int position) throws Exception {
		// Confirming the rules dialog has to come before `next`, since the exam screen is only
		// started once the dialog's positive button is pressed.
		tap((GridView) papers.findViewById(R.id.gridview), position);
		positive();
		return next(papers, ESchoolTest.class);
	}

	/** ticks the answers (e.g. "A,B") of the shown question and goes on */
	private static void answer(ESchoolTest test, String letters) {
		// Letters map to boxes by offset from 'A': "A,B,D" ticks indexes 0, 1 and 3. Only each
		// part's first character is read, and a letter past E would index outside this array.
		int[] boxes = { R.id.eschool_test_cb1, R.id.eschool_test_cb2, R.id.eschool_test_cb3, R.id.eschool_test_cb4, R.id.eschool_test_cb5 };
		for (String l : letters.split(",")) {
			((CheckBox) test.findViewById(boxes[l.charAt(0) - 'A'])).performClick();
		}
		// "Next" is pressed after the boxes are ticked, so the ticks count for the question being
		// shown.
		click(test, R.id.eschool_test_next);
	}

	/**
	 * Adds one passing row (score 100, `isPass` 1) per config id, stamped with the current time,
	 * so each counts as passed in this year and this week.
	 */
	private static void passedThisYear(int member, String... configs) {
		for (String c : configs) {
			JSONObject rec = new JSONObject();
			put(rec, "M_ID", String.valueOf(member), "Config_Id", c, "score", "100", "isPass", "1", "useTime", "2", "passTime", now());
			Db.insert("examscorerecords", "Sr_Id", rec);
		}
	}

	/**
	 * Adds one failing row (score 40, `isPass` 0) stamped now, which counts as an attempt in the
	 * current week.
	 */
	private static void failedThisWeek(int member, String config) {
		JSONObject rec = new JSONObject();
		put(rec, "M_ID", String.valueOf(member), "Config_Id", config, "score", "40", "isPass", "0", "useTime", "3", "passTime", now());
		Db.insert("examscorerecords", "Sr_Id", rec);
	}

	/**
	 * Reads `kv` as key, value pairs: keys at even indexes, values at odd ones. An odd-length
	 * array throws on the last `kv[i + 1]`.
	 */
	private static void put(JSONObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			server.Reply.put(o, kv[i], kv[i + 1]);
		}
	}

	/**
	 * Local time to the second, with no zone, in the same shape as the store's other time fields.
	 */
	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	@Test
	public void aMemberReadsACourseForAnHourAndTheTimeIsRecorded() throws Exception {
		// Logs in before opening, so the module sees member 1 and the district.
		loginAs(1, "鄞州区");
		ESchool school = openESchool();
		ESchoolTesPaperActivity courses = papers(school, R.id.eschool_layou1);
		assertEquals("课程", text(courses, R.id.title));
		assertEquals("安全生产知识", texts((GridView) courses.findViewById(R.id.gridview), R.id.eschooltest_item).get(0));

		tap((GridView) courses.findViewById(R.id.gridview), 0);
		final ESchoolTesPaperGuidance reading = next(courses, ESchoolTesPaperGuidance.class);
		// The notice dialog must be confirmed before the page's controls are used.
		positive(); // the notice shown on opening
		final WebView page = (WebView) reading.findViewById(R.id.eschool_test_guidanceWebview);
		// The PDF URL is set once the course's chapters load, so the test waits for a first URL
		// before comparing.
		until(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(SystemConst.pdf_yz + "anquan1.pdf", Shadows.shadowOf(page).getLastLoadedUrl());
		assertEquals("安全生产基本常识", text(reading, R.id.title));
		// With two chapters, "previous" is off on the first and "next" is off on the last.
		assertFalse(reading.findViewById(R.id.eschool_test_guidanceLast).isEnabled());
		click(reading, R.id.eschool_test_guidanceNext);
		assertEquals(SystemConst.pdf_yz + "anquan2.pdf", Shadows.shadowOf(page).getLastLoadedUrl());
		assertEquals("劳动防护用品的使用", text(reading, R.id.title));
		assertFalse(reading.findViewById(R.id.eschool_test_guidanceNext).isEnabled());

		// an hour, two minutes and five seconds of reading
		showWindow(reading);
		// 3725 s = 3600 + 2·60 + 5: the main looper's clock moves on by 1 h 2 min 5 s, and the
		// running chronometer ticks through it.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3725));
		String shown = text(reading, R.id.eschool_test_guidanceTime);
		// Only the last seconds digit is left free, since the tick boundary can leave the shown
		// seconds off by a little from 5.
		assertTrue(shown, shown.matches("1:02:0\\d"));
		click(reading, R.id.btn_publish);
		// Member 1 starts with two read rows, so a third means the publish button saved one.
		until(() -> Db.where("examreadrecords", "M_ID", "1").size() == 3);
		JSONObject read = Db.find("examreadrecords", "Rr_Id", 3);
		assertEquals("1", read.getString("Config_Id"));
		// "1:02:05".substring(5) is "05", giving 3600 + 120 + 5 = 3725. The saved `read_time` must
		// equal what the screen showed, not the idled time.
		assertEquals(3600 + 2 * 60 + Integer.parseInt(shown.substring(5)), read.getInt("read_time"));
		// Waits for the save confirmation dialog; confirming it closes the reading screen.
		until(() -> dialog().isShowing() && reading.getString(R.string.extSave).equals(
				Shadows.shadowOf(dialog()).getMessage().toString()));
		positive();
		assertTrue(reading.isFinishing());
	}

	@Test
	public void aMemberPassesAnExam() throws Exception {
		loginAs(1, "鄞州区");
		ESchool school = openESchool();
		// Tile 2 lists exam papers; each cell shows its name and its points.
		ESchoolTesPaperActivity papers = papers(school, R.id.eschool_layou2);
		assertEquals("试卷", text(papers, R.id.title));
		assertEquals("安全生产知识\n(1分)", texts((GridView) papers.findViewById(R.id.gridview), R.id.eschooltest_exam_item).get(0));

		final ESchoolTest test = startExam(papers, 0);
		// The title carries the question count once the paper's questions have loaded.
		until(() -> text(test, R.id.eschool_test_title).equals("在线考试(共5题)"));
		assertEquals("1、进入施工现场必须佩戴的是？", text(test, R.id.eschool_test_QA));
		// the paper is withdrawn while it is answered, so the score is refused until it is back and retried
		JSONObject paper = Db.find("examconfigs", "Config_Id", "1");
		// Taking the config row out of `examconfigs` makes the later score submission fail, which
		// brings up the retry control.
		Db.table("examconfigs").remove(paper);
		for (String right : Arrays.asList("A", "B", "A,B,D", "A", "B")) {
			answer(test, right);
		}
		until(() -> ScoreScreens.retry(test).isShown());
		// Restoring the row before pressing retry lets the second submission succeed.
		Db.table("examconfigs").add(paper);
		ScoreScreens.retry(test).performClick();
		until(() -> test.isFinishing());
		ESchoolTestResult result = next(test, ESchoolTestResult.class);
		assertTrue(text(result, R.id.eschoole_test_resultTxt).startsWith("您已获得1积分"));
		JSONObject rec = Db.find("examscorerecords", "Sr_Id", 3);
		assertEquals("1", rec.getString("M_ID"));
		assertEquals("1", rec.getString("Config_Id"));
		assertEquals("100", rec.getString("score"));
		assertEquals("1", rec.getString("isPass"));
		assertEquals("5", rec.getString("CorrectNum"));
		// Two starting rows plus one saved row: the refused submission stored nothing, and the
		// retry stored exactly once.
		assertEquals(3, Db.table("examscorerecords").size());
	}

	@Test
	public void theExamRules() throws Exception {
		// a fail is recorded as scored: 2 of 3 right
		loginAs(2, "鄞州区");
		ESchool school = openESchool();
		ESchoolTesPaperActivity papers = papers(school, R.id.eschool_layou2);
		// Paper position 2 is a three-question paper.
		final ESchoolTest test = startExam(papers, 2);
		until(() -> text(test, R.id.eschool_test_title).equals("在线考试(共3题)"));
		answer(test, "B");
		answer(test, "B");
		// Two of three right: 2/3 of 100 is 66.67, and it is saved as "67" below.
		answer(test, "A,B,C");
		until(() -> test.isFinishing());
		ESchoolTestResult result = next(test, ESchoolTestResult.class);
		assertEquals("您本次考试未通过，请再接再励！", text(result, R.id.eschoole_test_resultTxt));
		JSONObject rec = Db.find("examscorerecords", "Sr_Id", 3);
		assertEquals("67", rec.getString("score"));
		assertEquals("0", rec.getString("isPass"));

		// the second try of the week is allowed, a third is not
		failedThisWeek(2, "3");
		// `startExam` still confirms the rules dialog; the refusal comes after, with the exam
		// screen closing itself and showing a toast.
		final ESchoolTest third = startExam(papers, 2);
		until(() -> third.isFinishing());
		assertEquals("本周考试次数已达上限", ShadowToast.getTextOfLatestToast());

		// a knowledge contest is taken once
		failedThisWeek(2, "4");
		final ESchoolTest contest = startExam(papers, 3);
		until(() -> contest.isFinishing());
		assertEquals("该试题已考过", ShadowToast.getTextOfLatestToast());

		// member 1 passed 消防安全常识 already
		loginAs(1, "鄞州区");
		school = openESchool();
		papers = papers(school, R.id.eschool_layou2);
		// Position 1 is a paper member 1 already has a passing row for in the store.
		final ESchoolTest passed = startExam(papers, 1);
		until(() -> passed.isFinishing());
		assertEquals("考试已通过", ShadowToast.getTextOfLatestToast());

		// passes this year worth 3 points close the other papers
		passedThisYear(1, "1", "2", "3", "4");
		final ESchoolTest limit = startExam(papers, 4);
		until(() -> limit.isFinishing());
		assertEquals("积分已达上限", ShadowToast.getTextOfLatestToast());
		// 2 starting rows + 1 scored fail + 2 inserted fails + 4 inserted passes = 9, so none of
		// the refused starts wrote a row.
		assertEquals(9, Db.table("examscorerecords").size());
	}

	@Test
	public void aMemberSeesTheLearningArchive() throws Exception {
		// No one is logged in yet, so the archive button leads to the login screen instead.
		ESchool school = openESchool();
		click(school, R.id.btn_publish);
		next(school, Login.class);

		loginAs(1, "鄞州区");
		school = openESchool();
		click(school, R.id.btn_publish);
		final ESchoolInfo info = next(school, ESchoolInfo.class);
		// The archive's fields fill in after its request answers; the nickname is awaited as the
		// sign that it has.
		until(() -> !text(info, R.id.eschoolinfo_nickname).isEmpty());
		assertEquals("小张", text(info, R.id.eschoolinfo_nickname));
		assertEquals("1时2分5秒", text(info, R.id.eschoolinfo_readTime));
		assertEquals("0.5", text(info, R.id.eschoolinfo_score));
		assertEquals("初中生", text(info, R.id.eschoolinfo_grade));
		// Opening the archive also stores the member's id in the "Info" preferences.
		assertEquals("YZ2025000101", info.getSharedPreferences("Info", 0).getString("Member_Id", ""));

		click(info, R.id.eschoolinfo_readRecord);
		final EschoolInfo_Read reads = next(info, EschoolInfo_Read.class);
		until(() -> texts(list(reads, R.id.base_lv), R.id.readexam_item_txt3).size() == 2);
		assertEquals(Arrays.asList("劳动法律法规", "消防安全常识"), texts(list(reads, R.id.base_lv), R.id.readexam_item_txt3));
		assertEquals("时间:1925秒", texts(list(reads, R.id.base_lv), R.id.readexam_item_txt2).get(0));

		click(info, R.id.eschoolinfo_examRecord);
		final ESchoolInfo_Exam exams = next(info, ESchoolInfo_Exam.class);
		until(() -> texts(list(exams, R.id.base_lv), R.id.readexam_item_txt1).size() == 2);
		assertEquals(Arrays.asList("劳动法律法规", "消防安全常识"), texts(list(exams, R.id.base_lv), R.id.readexam_item_txt1));
		assertEquals(Arrays.asList("未通过", "通过"), texts(list(exams, R.id.base_lv), R.id.readexam_item_txt3));
		assertEquals(Arrays.asList("分值:67", "分值:100"), texts(list(exams, R.id.base_lv), R.id.readexam_item_txt2));
		// The exam record's time is shown as its date part only.
		assertEquals("2026-05-04", texts(list(exams, R.id.base_lv), R.id.readexam_item_txt4).get(0));

		// the enrolment record: each member's own children, not member 2's
		Db.insert("tutorialenrolls", "En_Id", new JSONObject().put("class_id", "3").put("m_id", "1").put("name", "张小雨")
				.put("custodian", "张伟").put("createTime", "2026-12-03T09:00:00"));
		click(info, R.id.eschoolinfo_checkinRecord);
		final ESchoolTutorialRecord enrolls = next(info, ESchoolTutorialRecord.class);
		until(() -> texts(list(enrolls, R.id.base_lv), R.id.turorial_name).size() > 0);
		assertEquals(Arrays.asList("被监护人：张小雨"), texts(list(enrolls, R.id.base_lv), R.id.turorial_name));
		assertEquals("监护人：张伟", texts(list(enrolls, R.id.base_lv), R.id.turorial_custodian).get(0));
		loginAs(2, "鄞州区");
		// Launched directly after switching member, so the list is fetched for member 2.
		final ESchoolTutorialRecord others = launch(ESchoolTutorialRecord.class, new Intent());
		until(() -> texts(list(others, R.id.base_lv), R.id.turorial_name).size() > 0);
		assertEquals(Arrays.asList("被监护人：李小贝", "被监护人：李小宝"), texts(list(others, R.id.base_lv), R.id.turorial_name));
	}

	@Test
	public void theExamRecordsPageOnPullUp() throws Exception {
		loginAs(1, "鄞州区");
		// Ten new rows on top of member 1's two existing exam rows make twelve, more than one
		// page.
		for (int i = 0; i < 10; i++) {
			failedThisWeek(1, "5");
		}
		final ESchoolInfo_Exam exams = launch(ESchoolInfo_Exam.class, new Intent());
		// The first page holds ten rows.
		until(() -> texts(list(exams, R.id.base_lv), R.id.readexam_item_txt1).size() == 10);
		// Calls the list's pull-up listener directly, as the library would when the user pulls at
		// the end.
		pullUp(exams, R.id.base_lv);
		// Twelve rows means the second page's two rows were appended, not swapped in for the first
		// page.
		until(() -> texts(list(exams, R.id.base_lv), R.id.readexam_item_txt1).size() == 12);
		List<String> names = texts(list(exams, R.id.base_lv), R.id.readexam_item_txt1);
		// The last row is one of the member's two earlier records, so the ten inserted rows come
		// ahead of it.
		assertEquals("消防安全常识", names.get(11));
	}
}
