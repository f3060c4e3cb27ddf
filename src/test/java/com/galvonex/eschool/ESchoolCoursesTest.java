/*
 * Tests e学堂's training courses and demands. It covers the paged course list in ESchool and on a
 * single school's course screen, and the EschoolData tabs for courses, company demands and all
 * demands. It also covers the member-only lifelong-learning entry, and reading and publishing a
 * training demand. Lists show at most ten rows per page, and pulling up appends the next page. So
 * ESchool's list goes from 10 to 12 rows, and school 1's list from 10 to 11 once seven courses are
 * added. Rows the screens submit are read back through Db to confirm what was sent.
 */
package com.galvonex.eschool;

import android.content.Intent;
import android.webkit.WebView;

import com.galvonex.fragment.CY5;
import com.galvonex.home.ESchool;
import com.galvonex.home.R;
import com.galvonex.home.eschool.ESchoolDesireSelect;
import com.galvonex.home.eschool.ESchoolDesireSelectDetail;
import com.galvonex.home.eschool.ESchoolDesireSelectTraining;
import com.galvonex.home.eschool.EschoolData;
import com.galvonex.my.Login;
import com.galvonex.publish.AddEschoolDesire;
import com.galvonex.util.SystemConst;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** e学堂's training courses, its data tabs and the training demands */
public class ESchoolCoursesTest extends ESchoolScreens {

	@Test
	public void theCoursesListShowsTenAndPullingUpLoadsTheRest() throws Exception {
		final ESchool school = openESchool();
		// Read without a wait: the first page is already bound once openESchool has returned.
		List<String> names = texts(list(school, R.id.base_lv), R.id.readexam_item_txt1);
		assertEquals(10, names.size());
		assertEquals("电工上岗证培训", names.get(0));
		assertEquals("截止日期:2027-01-10", texts(list(school, R.id.base_lv), R.id.readexam_item_txt4).get(0));
		assertEquals("人数:40", texts(list(school, R.id.base_lv), R.id.readexam_item_txt2).get(0));

		// Pulling up asks for the second page, whose two rows are appended, taking the count from
		// 10 to 12.
		pullUp(school, R.id.base_lv);
		until(() -> texts(list(school, R.id.base_lv), R.id.readexam_item_txt1).size() == 12);
		assertEquals("汽车美容与保养", texts(list(school, R.id.base_lv), R.id.readexam_item_txt1).get(11));
	}

	@Test
	public void aSchoolsCoursesPage() throws Exception {
		// nothing starts this screen: opened as its intent says, with a school of 11 courses
		for (int i = 0; i < 7; i++) {
			// For i from 0 to 6 this builds 安全员培训1 to 安全员培训7, timed on days 01 to 07 of the month.
			JSONObject c = new JSONObject().put("trainingSchool_Id", "1").put("Course_Name", "安全员培训" + (i + 1)).put("People_Number", "20")
					.put("Course_Info", "安全员岗位培训。").put("Course_Time", "2027-04-0" + (i + 1) + "T17:00:00");
			Db.insert("trainingcourses", "Course_Id", c);
		}
		final ESchoolDesireSelectTraining courses = launch(ESchoolDesireSelectTraining.class,
				new Intent().putExtra("School_Id", "1"));
		until(() -> texts(list(courses, R.id.base_lv), R.id.readexam_item_txt1).size() == 10);
		assertEquals("电工上岗证培训", texts(list(courses, R.id.base_lv), R.id.readexam_item_txt1).get(0));
		// Only school 1's courses are listed, so this title must stay out.
		assertFalse(texts(list(courses, R.id.base_lv), R.id.readexam_item_txt1).contains("中式面点师（初级）"));
		pullUp(courses, R.id.base_lv);
		until(() -> texts(list(courses, R.id.base_lv), R.id.readexam_item_txt1).size() == 11);
		// The second page holds a single row, index 10, which is the last course inserted above.
		assertEquals("安全员培训7", texts(list(courses, R.id.base_lv), R.id.readexam_item_txt1).get(10));
	}

	@Test
	public void theDataTabsShowCoursesCompanyAndAllDemands() throws Exception {
		// nothing starts this screen: opened as the manifest allows
		final EschoolData data = launch(EschoolData.class, new Intent());
		until(() -> texts(list(data, R.id.base_lv), R.id.readexam_item_txt1).size() == 10);
		assertEquals("电工上岗证培训", texts(list(data, R.id.base_lv), R.id.readexam_item_txt1).get(0));
		pullUp(data, R.id.base_lv);
		until(() -> texts(list(data, R.id.base_lv), R.id.readexam_item_txt1).size() == 12);

		// Each tab reloads the same base_lv with other data, so the new row count is awaited each
		// time.
		click(data, R.id.psychlogy_consult);
		until(() -> texts(list(data, R.id.base_lv), R.id.readexam_item_txt1).size() == 2);
		assertEquals(Arrays.asList("工厂需要组织员工消防安全培训。", "公司新进员工二十人，需要叉车上岗培训。"),
				texts(list(data, R.id.base_lv), R.id.readexam_item_txt1));
		// For demands, readexam_item_txt2 carries the street rather than a head count.
		assertEquals(Arrays.asList("邱隘镇", "福明街道"), texts(list(data, R.id.base_lv), R.id.readexam_item_txt2));

		click(data, R.id.psychology_test);
		until(() -> texts(list(data, R.id.base_lv), R.id.readexam_item_txt1).size() == 5);
		// Index 4 is the last of the five demands the third tab shows.
		assertEquals("截止日期:2026-11-02", texts(list(data, R.id.base_lv), R.id.readexam_item_txt4).get(4));
	}

	@Test
	public void lifelongLearningOpensForAMemberOnly() throws Exception {
		ESchool school = openESchool();
		click(school, R.id.eschool_layou5);
		// A guest tapping this entry is sent to Login instead.
		next(school, Login.class);

		loginAs(1, "鄞州区");
		school = openESchool();
		assertEquals("知晓", text(school, R.id.eschool_layou1_text));
		click(school, R.id.eschool_layou5);
		CY5 web = next(school, CY5.class);
		// The WebView is checked by the URL last asked of it, which must be
		// SystemConst.love_learning.
		assertEquals(SystemConst.love_learning, Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aMemberReadsTheDemandsAndPublishesOne() throws Exception {
		loginAs(1, "鄞州区");
		ESchool school = openESchool();
		click(school, R.id.eschool_layou4);
		final ESchoolDesireSelect demands = next(school, ESchoolDesireSelect.class);
		until(() -> texts(list(demands, R.id.base_lv), R.id.readexam_item_txt1).size() == 5);
		assertEquals("工厂需要组织员工消防安全培训。", texts(list(demands, R.id.base_lv), R.id.readexam_item_txt1).get(0));

		tap(list(demands, R.id.base_lv), 0);
		ESchoolDesireSelectDetail detail = next(demands, ESchoolDesireSelectDetail.class);
		assertEquals("邱隘镇", text(detail, R.id.eschool_desire_detail_txt1));
		assertEquals("工厂需要组织员工消防安全培训。", text(detail, R.id.eschool_desire_detail_txt2));
		assertEquals("2026-12-01", text(detail, R.id.eschool_desire_detail_txt3));
		assertEquals("公司", text(detail, R.id.eschool_desire_detail_txt4));
		assertEquals("赵主任", text(detail, R.id.eschool_desire_detail_txt6));
		// txt5 holds the phone and txt6 the contact, the reverse of their numbering.
		assertEquals("13900000033", text(detail, R.id.eschool_desire_detail_txt5));

		click(demands, R.id.btn_publish);
		final AddEschoolDesire add = next(demands, AddEschoolDesire.class);
		click(add, R.id.eschooldesire_roadLayout);
		// Item 2 is stored below as zone "2", while the field shows the street's name.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(add, R.id.eschooldesire_typeLayout);
		// The type, unlike the street, is saved by its text.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("中河街道", text(add, R.id.eschooldesire_road));
		assertEquals("培训机构", text(add, R.id.eschooldesire_type));
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_service)).setText("可开设电工、焊工夜校班");
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_name)).setText("周老师");
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_phone)).setText("13900000044");
		click(add, R.id.eschooldesire_offer);
		// The screen finishes only after a successful reply, so finishing marks the submission's
		// end.
		until(() -> add.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = Db.find("schooldesires", "name", "周老师");
		assertEquals("可开设电工、焊工夜校班", row.getString("context"));
		assertEquals("2", row.getString("zone"));
		assertEquals("培训机构", row.getString("type"));
		assertEquals("13900000044", row.getString("phone"));
	}

	@Test
	public void aDemandNeedsEveryFieldAndAMobileNumber() throws Exception {
		loginAs(1, "鄞州区");
		AddEschoolDesire add = launch(AddEschoolDesire.class, new Intent());
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_service)).setText("想学电脑");
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_name)).setText("小张");
		// The phone is still empty here, so the form is incomplete.
		click(add, R.id.eschooldesire_offer);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) add.findViewById(R.id.eschooldesire_phone)).setText("12345");
		click(add, R.id.eschooldesire_offer);
		// Five digits fail the mobile-number check on the screen.
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		// The table still holds its five rows, so neither refusal reached the backend.
		assertEquals(5, Db.table("schooldesires").size());
		assertFalse(add.isFinishing());
	}
}
