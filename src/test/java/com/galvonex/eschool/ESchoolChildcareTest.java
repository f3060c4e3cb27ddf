/*
 * Follows a member through e学堂's childcare classes. The path runs from class types in a grid, to
 * the streets offering the chosen type, to a class's details, and on to an enrolment form whose
 * submission becomes a row of tutorialenrolls. pickAncestralHome answers for the place picker: it
 * checks the intent the form starts, then returns a result carrying the chosen place. The second
 * test opens the form directly for class 3. It checks, in order, the missing-field, phone-format,
 * duplicate-child and full-class refusals, and leaves that class at two rows.
 */
package com.galvonex.eschool;

import android.content.Intent;
import android.widget.GridView;

import com.galvonex.home.ESchool;
import com.galvonex.home.R;
import com.galvonex.home.eschool.ESchoolTutorial;
import com.galvonex.home.eschool.ESchoolTutorialDetail;
import com.galvonex.home.eschool.ESchoolTutorialEnroll;
import com.galvonex.home.eschool.ESchoolTutorialList;
import com.galvonex.my.info.AncestrahomeUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Db;

import static org.junit.Assert.assertEquals;

/** e学堂's childcare classes: the class types, their addresses, a class, the enrolment */
public class ESchoolChildcareTest extends ESchoolScreens {

	/** what the place picker (my.info.AncestrahomeUpdate) answers when place is picked */
	private static void pickAncestralHome(ESchoolTutorialEnroll form, String place) {
		// Robolectric does not run the started picker, so its intent is taken off the queue and a
		// result is handed back by hand. The later stored ancestralHome shows the form accepts
		// result code 2.
		click(form, R.id.turorial_enroll_ancestral);
		Intent asked = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(AncestrahomeUpdate.class.getName(), asked.getComponent().getClassName());
		assertEquals(1, asked.getIntExtra("A", 0));
		Shadows.shadowOf(form).receiveResult(asked, 2, new Intent().putExtra("resultAncestralHome", place));
	}

	@Test
	public void aMemberEnrolsAChild() throws Exception {
		// ESchool hides the entry for 鄞州区 users, as meant; a 镇海区 user reaches it
		loginAs(1, "镇海区");
		ESchool school = openESchool();
		click(school, R.id.eschool_layou3);
		final ESchoolTutorial types = next(school, ESchoolTutorial.class);
		final GridView grid = (GridView) types.findViewById(R.id.gridview);
		// The grid fills from the server reply, so its three class types are awaited.
		until(() -> grid.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("暑期托班", "寒假托班", "四点半课堂"), texts(grid, R.id.tutorial_item_name));

		tap(grid, 0);
		final ESchoolTutorialList places = next(types, ESchoolTutorialList.class);
		until(() -> texts(list(places, R.id.base_lv), R.id.story_item_txt).size() == 2);
		assertEquals(Arrays.asList("招宝山街道", "骆驼街道"), texts(list(places, R.id.base_lv), R.id.story_item_txt));

		tap(list(places, R.id.base_lv), 0);
		final ESchoolTutorialDetail detail = next(places, ESchoolTutorialDetail.class);
		until(() -> text(detail, R.id.title).equals("招宝山暑期爱心托班"));
		assertEquals("区域：招宝山街道", text(detail, R.id.desiredetail_address));
		// Time and head count share one TextView, separated by a newline.
		assertEquals("时间：2027-07-05至2027-08-20 每天8:00-17:00\n人数：30", text(detail, R.id.desiredetail_time));

		click(detail, R.id.getDesire);
		// Asking for a place raises a confirmation dialog whose positive button leads to the form.
		positive();
		final ESchoolTutorialEnroll form = next(detail, ESchoolTutorialEnroll.class);
		type(form, R.id.turorial_enroll_stuname, "张小明");
		type(form, R.id.turorial_enroll_grade, "三年级");
		type(form, R.id.turorial_enroll_name, "张伟");
		type(form, R.id.turorial_enroll_phone, "13800000001");
		type(form, R.id.turorial_enroll_address, "骆驼街道民和路8号");
		pickAncestralHome(form, "安徽省阜阳市");
		click(form, R.id.turorial_enroll_road);
		// The zone stored below is "3", the position of the item picked here, not the street's
		// name.
		Shadows.shadowOf(dialog()).clickOnItem(3);
		click(form, R.id.turorial_enroll_btn);
		// Submission is asynchronous; one row for class 1 marks its arrival.
		until(() -> Db.where("tutorialenrolls", "class_id", "1").size() == 1);
		JSONObject e = Db.where("tutorialenrolls", "class_id", "1").get(0);
		assertEquals("1", e.getString("m_id"));
		assertEquals("张小明", e.getString("name"));
		// Gender was never chosen, so the stored value is the form's default.
		assertEquals("男", e.getString("gender"));
		assertEquals("三年级", e.getString("grade"));
		assertEquals("张伟", e.getString("custodian"));
		assertEquals("13800000001", e.getString("custodianPhone"));
		assertEquals("安徽省阜阳市", e.getString("ancestralHome"));
		assertEquals("骆驼街道民和路8号", e.getString("address"));
		assertEquals("3", e.getString("zone"));
		// After a successful enrolment, a dialog offers to call the class.
		until(() -> dialog().isShowing() && "是否拨打该托班电话".equals(Shadows.shadowOf(dialog()).getMessage().toString()));
	}

	@Test
	public void theEnrolmentRules() throws Exception {
		// member 2 enrolled 李小宝 and 李小贝 in class 3, which has two places
		loginAs(2, "镇海区");
		// Opened with the extras the detail screen would pass: class id, phone and street.
		final ESchoolTutorialEnroll form = launch(ESchoolTutorialEnroll.class,
				new Intent().putExtra("class_id", "3").putExtra("class_phone", "0574-86650003").putExtra("zone", "庄市街道"));
		type(form, R.id.turorial_enroll_stuname, "李小宝");
		type(form, R.id.turorial_enroll_grade, "二年级");
		type(form, R.id.turorial_enroll_name, "李芳");
		type(form, R.id.turorial_enroll_address, "庄市街道兴庄路5号");
		type(form, R.id.turorial_enroll_phone, "13800000002");
		click(form, R.id.turorial_enroll_btn);
		// The ancestral home is still empty, and this check runs before any request, so the toast
		// is there at once without a wait.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		pickAncestralHome(form, "江西省上饶市");
		type(form, R.id.turorial_enroll_phone, "0574123");
		click(form, R.id.turorial_enroll_btn);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		type(form, R.id.turorial_enroll_phone, "13800000002");
		click(form, R.id.turorial_enroll_btn);
		// Duplicate and full-class refusals come from the backend, so they are awaited. Changing
		// only the child's name gets past the duplicate check and reaches the capacity refusal.
		until(() -> "请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));

		type(form, R.id.turorial_enroll_stuname, "李小花");
		click(form, R.id.turorial_enroll_btn);
		until(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
		// Class 3 keeps its two enrolments after both refusals.
		assertEquals(2, Db.where("tutorialenrolls", "class_id", "3").size());
	}
}
