/*
 * Drives the party-branch registration from the e生活 tile, through the branch screen, to the
 * registration form. The test fills in every field and submits, then reopens the form to check
 * that it comes back filled in and locked. It logs in as member 1 and checks the form's
 * empty-submit refusal and its date handling. It reads the saved row from the test database and
 * relaunches the form apart from the first one. pickDate taps a date field, sets and confirms the
 * newest dialog, then drains the main looper.
 */
package com.galvonex.life;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvonex.home.Life;
import com.galvonex.home.R;
import com.galvonex.home.life.BranchActivity;
import com.galvonex.home.life.BranchRegActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** e生活's party branch: a member registers once, then sees the registration read-only */
public class PartyBranchTest extends LifeScreens {

	/** picks a date in the date dialog that a tap on view id opens */
	private static void pickDate(BranchRegActivity a, int id, int year, int month, int day) {
		click(a, id);
		// The tap on the field must have opened a DatePickerDialog; getLatestDialog returns the
		// last dialog Robolectric saw, so any other dialog here fails the cast.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's callbacks, so the field's text is set before
		// the caller reads it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMemberRegistersOnceThenSeesItReadOnly() throws Exception {
		loginAs(1, "鄞州区");
		Life life = openLife();
		click(life, R.id.answer_activity_txt);
		BranchActivity branch = next(life, BranchActivity.class);
		click(branch, R.id.branch_consult);
		// The consult entry only toasts that it is not open.
		assertEquals("该功能暂未开放！", ShadowToast.getTextOfLatestToast());
		click(branch, R.id.branch_reg);
		BranchRegActivity reg = next(branch, BranchRegActivity.class);
		untilToast("请填写资料");
		assertEquals("登记注册", text(reg, R.id.title));
		click(reg, R.id.eBranch_btn);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.eBranch_nation, "汉族");
		pickDate(reg, R.id.eBranch_date, 2015, 6, 1);
		// DatePickerDialog months are zero-based, so (2015, 6, 1) is 1 July 2015, which the field
		// shows as 2015-07-01.
		assertEquals("2015-07-01", text(reg, R.id.eBranch_date));
		type(reg, R.id.eBranch_degree, "高中");
		type(reg, R.id.eBranch_university, "阜阳第一中学");
		type(reg, R.id.eBranch_major, "无");
		pickDate(reg, R.id.eBranch_workdate, 2010, 2, 15);
		type(reg, R.id.eBranch_positon, "装配工");
		type(reg, R.id.eBranch_permanentaddress, "安徽省阜阳市颍州区");
		type(reg, R.id.eBranch_permanentphone, "05582123456");
		type(reg, R.id.eBranch_hometphone, "05582654321");
		type(reg, R.id.eBranch_livephone, "13800000001");
		type(reg, R.id.eBranch_unitOrg, "阜阳市颍州区西湖镇党委");
		type(reg, R.id.eBranch_qq, "66778899");
		type(reg, R.id.eBranch_unitEmp, "宁波骆驼机械厂");
		type(reg, R.id.eBranch_familycontact, "13900000001");
		click(reg, R.id.eBranch_situation);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.picker_rel).getVisibility());
		// Done is tapped without moving the picker, so the field takes the picker's current value,
		// 企业生产一线; the panel hides again.
		click(reg, R.id.picker_done);
		assertEquals(View.GONE, reg.findViewById(R.id.picker_rel).getVisibility());
		assertEquals("企业生产一线", text(reg, R.id.eBranch_situation));
		click(reg, R.id.eBranch_unitEmpAttribute);
		click(reg, R.id.picker_done);
		assertEquals("机关", text(reg, R.id.eBranch_unitEmpAttribute));
		click(reg, R.id.eBranch_btn);
		untilToast("注册完成");
		assertTrue(reg.isFinishing());
		// The saved row is keyed by M_Id 1, the logged-in member, and the party date, QQ and both
		// picker choices each land in their own column.
		JSONObject p = Db.find("partybranches", "M_Id", "1");
		assertEquals("2015-07-01", p.optString("M_PartyTime"));
		assertEquals("66778899", p.optString("M_QW"));
		assertEquals("企业生产一线", p.optString("M_FirstWork"));
		assertEquals("机关", p.optString("M_WorkStatus"));

		// A fresh launch, not the finished form, shows that a registered member gets the saved
		// data back under the title 个人资料, with the fields disabled and the submit button gone.
		final BranchRegActivity again = launch(BranchRegActivity.class, new Intent());
		until(() -> "个人资料".equals(text(again, R.id.title)));
		assertEquals("汉族", text(again, R.id.eBranch_nation));
		assertEquals("66778899", text(again, R.id.eBranch_qq));
		assertEquals("企业生产一线", text(again, R.id.eBranch_situation));
		assertFalse(again.findViewById(R.id.eBranch_nation).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.eBranch_btn).getVisibility());
	}
}
