/*
 * Exercises the policy screens: the policy grid, a policy's detail and its apply button, the
 * record list and record detail, and the delivery-address form. Depending on the policy, applying
 * goes through a plain confirm, a street list or an address input, and ends in a success toast.
 * Some refusals come from the phone before any dialog, others from the service after confirming.
 * Each check reads back the person's policyapplies rows, the person's p_Score and the policy's
 * po_beenNum, so a change in how points are spent shows up as a wrong number.
 */
package com.galvonex.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.my.score.AddPersonAddress;
import com.galvonex.my.score.Policy;
import com.galvonex.my.score.PolicyDetail;
import com.galvonex.my.score.Record;
import com.galvonex.my.score.RecordDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PolicyApplyTest extends ScoreScreens {

	/**
	 * Keeps only the person's policyapplies rows whose po_id equals policy, in the order Db.where
	 * yields them; an empty list means no application.
	 */
	private static List<JSONObject> applications(int person, int policy) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject pd : Db.where("policyapplies", "p_id", person)) {
			if (pd.optInt("po_id") == policy) {
				out.add(pd);
			}
		}
		return out;
	}

	/**
	 * Toasts are cleared first so a matching toast left by an earlier apply can't end the wait.
	 * The confirm is pressed only if the latest alert dialog exists and is showing, because an
	 * earlier dismissed dialog can still be the latest and some refusals come without one.
	 */
	private static void toastAfterApply(PolicyDetail detail, final String toast) throws Exception {
		ShadowToast.reset();
		click(detail, R.id.policy_detail_status);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appliesForAPolicyAndSeesTheApplicationInTheRecords() throws Exception {
		Policy policy = openPolicies(1);
		GridView grid = (GridView) policy.findViewById(R.id.gridview);
		assertEquals("优惠政策一览", text(policy, R.id.title));
		// Eight policies fill the grid, and column's first entry is row 0.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("科普读物赠送", column(grid, R.id.policy_item_title).get(0));

		PolicyDetail detail = openDetail(policy, "免费健康体检");
		assertEquals("30分及以上", text(detail, R.id.policy_detail_score));
		assertEquals("数量:100", text(detail, R.id.policy_detail_num));
		assertEquals("(每人每年一次)", text(detail, R.id.policy_detail_hint));
		assertEquals("目前已累计申请人数:21", text(detail, R.id.policy_detail_beenNum));
		assertEquals("申请截至日期：2027-06-01", text(detail, R.id.policy_detail_endtime));
		click(detail, R.id.policy_detail_status);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定申请吗?\n请凭二维码到区人民医院体检中心预约体检", message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "申请已提交，请去记录里查看".equals(ShadowToast.getTextOfLatestToast()));
		// applying spends the points and counts the applicant
		assertEquals(1, applications(1, 193).size());
		assertEquals("1", applications(1, 193).get(0).optString("pd_status"));
		assertEquals("38.5", Db.find("persons", "p_id", 1).optString("p_Score"));
		// One application with pd_status 1; the points fall from 68.5 to 38.5, so 30 were spent,
		// the same as the threshold shown, and the applicant count rises from 21 to 22.
		assertEquals("22", Db.find("policies", "po_id", 193).optString("po_beenNum"));

		// the records, newest first
		click(policy, R.id.btn_publish);
		final Record record = next(policy, Record.class);
		final ListView records = list(record, R.id.base_lv);
		until(() -> records.getAdapter() != null && rows(records).getCount() == 4);
		// Four records: the new application first, then the three already stored.
		assertEquals(Arrays.asList("免费健康体检", "商业保险", "商业保险", "科普读物赠送"), column(records, R.id.record_item_title));
		assertEquals(Arrays.asList("正在申请", "正在申请", "申请成功", "申请成功"), column(records, R.id.record_item_status));
		tapRow(records, R.id.record_item_title, "科普读物赠送");
		RecordDetail done = next(record, RecordDetail.class);
		// Opening a successful record also pops an alert with pick-up instructions.
		assertEquals("请凭二维码到所在社区服务中心领取", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("申请成功", text(done, R.id.record_detail_status));
		assertEquals("提交时间：2026-06-12", text(done, R.id.record_detail_time));
		assertEquals("凭此二维码到骆驼街道社区服务中心领取科普读物", text(done, R.id.record_detail_pdContent));
		assertTrue(((ImageView) done.findViewById(R.id.record_detail_erweima)).getDrawable() instanceof BitmapDrawable);
		assertTrue(done.findViewById(R.id.record_detail_layout).isShown());

		// the delivery address
		click(record, R.id.btn_publish);
		final AddPersonAddress address = next(record, AddPersonAddress.class);
		EditText field = (EditText) address.findViewById(R.id.infoaddress_txt);
		assertEquals("骆驼街道民和路8号", field.getText().toString());
		field.setText("骆驼街道民和路10号");
		click(address, R.id.btn_publish);
		until(() -> address.isFinishing());
		// Saving the address changes both the stored p_address and the copy in the ScoreInfo
		// preferences.
		assertEquals("骆驼街道民和路10号", Db.find("persons", "p_id", 1).optString("p_address"));
		assertEquals("骆驼街道民和路10号", RuntimeEnvironment.getApplication()
				.getSharedPreferences("ScoreInfo", Context.MODE_PRIVATE).getString("p_address", ""));
	}

	@Test
	public void theStreetAndTheDeliveryAddressGoWithTheApplication() throws Exception {
		Policy policy = openPolicies(1);
		// 公租房 is given by street: the street dialog
		PolicyDetail housing = openDetail(policy, "公租房申请");
		click(housing, R.id.policy_detail_status);
		AlertDialog streets = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the street at index 2; the stored pd_chooseType shows which name that index
		// carries.
		Shadows.shadowOf(streets).clickOnItem(2);
		streets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "申请已提交，请去记录里查看".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("中河街道", applications(1, 99).get(0).optString("pd_chooseType"));

		// 报纸赠阅 asks where to deliver; the success dialog's OK sends nothing more
		PolicyDetail paper = openDetail(policy, "报纸赠阅");
		click(paper, R.id.policy_detail_status);
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.btn_dialog_policydetail1).performClick();
		// An empty address is refused on the phone with a toast, and the dialog stays for a second
		// try.
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.edit_dialog_policydetail)).setText("骆驼街道民和路8号");
		input.findViewById(R.id.btn_dialog_policydetail1).performClick();
		until(() -> "申请已提交，请去记录里查看".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已申请成功！", message(success));
		// Cleared so any toast seen after OK can only come from a request that OK started.
		ShadowToast.reset();
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// a second request would have been answered (已申请过) well within this
		Thread.sleep(500);
		// The sleep leaves time for such a reply, and the condition is already true, so until only
		// makes one pass before the toast is read.
		until(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, applications(1, 97).size());
		assertEquals("骆驼街道民和路8号", applications(1, 97).get(0).optString("pd_address"));
		// Only one 报纸赠阅 application, holding the typed address; the two applications together
		// spent 60 points, 68.5 down to 8.5.
		assertEquals("8.5", Db.find("persons", "p_id", 1).optString("p_Score"));
	}

	@Test
	public void anApplicationIsRefusedForItsReasons() throws Exception {
		Policy policy = openPolicies(1);
		// too few points: refused on the phone, the button greyed
		PolicyDetail tickets = openDetail(policy, "景点门票优惠");
		ShadowToast.reset();
		click(tickets, R.id.policy_detail_status);
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		// The points check happens on the phone and shows only a toast, with no alert dialog at
		// all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// and by the service
		toastAfterApply(openDetail(policy, "科普读物赠送"), "已申请过,请到申请记录查询结果");
		toastAfterApply(openDetail(policy, "积分落户"), "库存不足");
		toastAfterApply(openDetail(policy, "积分入学"), "截止时间已过");
		assertEquals(3, Db.where("policyapplies", "p_id", 1).size());
		// None of the three service refusals adds a row or spends a point: person 1 keeps the
		// three stored applications and 68.5 points.
		assertEquals("68.5", Db.find("persons", "p_id", 1).optString("p_Score"));

		// frozen points
		Policy frozen = openPolicies(2);
		click(openDetail(frozen, "科普读物赠送"), R.id.policy_detail_status);
		// Person 2's points are frozen; the service answers with an alert, and no application row
		// is created.
		assertEquals("您的积分暂时被冻结，请到综合积分申评窗口办理解冻", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(0, Db.where("policyapplies", "p_id", 2).size());
	}
}
