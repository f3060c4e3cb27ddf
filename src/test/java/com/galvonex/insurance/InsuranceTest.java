/*
 * Tests the occupation insurance flow: choosing an occupation class, the application form's prices
 * and checks, the order it stores, the insurer's payment page, and the member's order records down
 * to the policy file. Each test starts from ScoreScreens helpers that open the points or policy
 * screens for member 1, then follows each started activity with next(). Where a screen loads its
 * data or waits on the insurer asynchronously, the test polls with until(). The stored tables are
 * read back to confirm what the form submitted and that refused submissions stored nothing.
 */
package com.galvonex.insurance;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.my.score.BaoxianPDF;
import com.galvonex.my.score.BaoxianRecord;
import com.galvonex.my.score.OccupationApply;
import com.galvonex.my.score.OccupationPay;
import com.galvonex.my.score.Occupations;
import com.galvonex.my.score.Policy;
import com.galvonex.my.score.PolicyDetail;
import com.galvonex.my.score.Provison;
import com.galvonex.my.score.Record;
import com.galvonex.my.score.RecordDetail;
import com.galvonex.my.score.Xiaohouniao;
import com.galvonex.score.ScoreScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InsuranceTest extends ScoreScreens {

	/** the application form for an occupation, as Occupations opens it (the points read first) */
	private static OccupationApply openForm(String type, String occupation) throws Exception {
		openScore(1);
		// The type is the occupation class number, and the form's price follows from it: class 4
		// shows 707 in the second test. The po_id of 162 is passed through to the form.
		return launch(OccupationApply.class, new Intent().putExtra("o_type", type).putExtra("o_occupationName", occupation)
				.putExtra("po_id", "162"));
	}

	@Test
	public void buysTheCommercialInsurance() throws Exception {
		Policy policy = openPolicies(1);
		PolicyDetail detail = openDetail(policy, "商业保险");
		click(detail, R.id.policy_detail_status);
		final Occupations occupations = next(detail, Occupations.class);
		// The policy detail screen finishes itself as it opens the occupation list.
		assertTrue(detail.isFinishing());
		final ListView lv = (ListView) occupations.findViewById(R.id.oc_lv);
		// The list fills asynchronously, so the test waits for both an adapter and all three rows
		// before reading the columns.
		until(() -> lv.getAdapter() != null && rows(lv).getCount() == 3);
		assertEquals(Arrays.asList("0001001", "0001003", "0001007"), column(lv, R.id.occupations_item_code));
		assertEquals("机关团体内勤人员", column(lv, R.id.occupations_item_name).get(0));
		// The second button switches to another class's occupations, and the list is replaced by
		// the two rows awaited below.
		click(occupations, R.id.oc_btn2);
		until(() -> column(lv, R.id.occupations_item_name).equals(Arrays.asList("外卖送餐员", "餐厅厨师")));
		tapRow(lv, R.id.occupations_item_name, "外卖送餐员");

		final OccupationApply apply = next(occupations, OccupationApply.class);
		assertEquals("张伟", text(apply, R.id.occupation_apply_name));
		assertEquals("330211199003071232", text(apply, R.id.occupation_apply_idNum));
		assertEquals("13800000001", text(apply, R.id.occupation_apply_phone));
		assertEquals("外卖送餐员", text(apply, R.id.occupation_apply_oc));
		// class 2 costs 319, 68.5 points take 30% off
		assertEquals("￥319.0", text(apply, R.id.occupation_apply_priceAll));
		// Worked number: 319 × 0.7 = 223.3, the 30% discount that the member's 68.5 points earn.
		assertEquals("￥223.3", text(apply, R.id.occupation_apply_priceSell));
		click(apply, R.id.occupation_apply_tiaokuan);
		assertEquals("条款详情", text(next(apply, Provison.class), R.id.title));
		click(apply, R.id.occupation_apply_xiaohouniao);
		assertEquals("小候鸟保险", text(next(apply, Xiaohouniao.class), R.id.title));
		click(apply, R.id.occupation_apply_cb2);
		// Ticking the add-on raises the total by 150 without a discount: 223.3 + 150 = 373.3. The
		// stored product_type names the add-on to match.
		assertEquals("￥373.3", text(apply, R.id.occupation_apply_priceSell));
		type(apply, R.id.occupation_apply_named, "李娟");
		type(apply, R.id.occupation_apply_idNumd, "330204199503060026");
		type(apply, R.id.occupation_apply_phoned, "13900000009");
		// Submission stays disabled until the confirmation box cb1 is ticked, even with every
		// field filled.
		assertFalse(apply.findViewById(R.id.occupation_apply_btn).isEnabled());
		click(apply, R.id.occupation_apply_cb1);
		assertTrue(apply.findViewById(R.id.occupation_apply_btn).isEnabled());
		click(apply, R.id.occupation_apply_btn);

		// The submit goes through the insurer asynchronously, so the test waits until an activity
		// has been queued before taking it with next().
		until(() -> Shadows.shadowOf(apply).peekNextStartedActivity() != null);
		final OccupationPay pay = next(apply, OccupationPay.class);
		// The order is looked up by the insured person's ID number. Exactly one row confirms the
		// form submitted once.
		List<JSONObject> orders = Db.where("insuranceorders", "io_insuredPersonIDNum", "330204199503060026");
		assertEquals(1, orders.size());
		JSONObject order = orders.get(0);
		assertEquals("0", order.optString("io_status"));
		assertEquals("373.3", order.optString("io_price"));
		// The rebate is stored as a multiplier, and the stored price is the discounted total
		// including the add-on.
		assertEquals("0.7", order.optString("io_rebate"));
		assertEquals("外来务工人员综合保险（含小候鸟保险）", order.optString("product_type"));
		// The o_occupationName column holds the class label, not the chosen occupation's name.
		assertEquals("二类职业", order.optString("o_occupationName"));
		assertEquals("162", Db.find("policyapplies", "pd_id", order.optInt("pd_id")).optString("po_id"));
		// the insurer's page (a stand-in that never takes a payment) shows the order unpaid
		final ShadowWebView web = Shadows.shadowOf((WebView) pay.findViewById(R.id.webView));
		// The pay screen loads HTML through loadDataWithBaseURL rather than a URL, so the test
		// polls that record.
		until(() -> web.getLastLoadDataWithBaseURL() != null);
		String page = web.getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(order.optString("applyPolicyNo")) && page.contains("373.3") && page.contains("支付状态：未支付"));
	}

	@Test
	public void theFormIsCheckedBeforeAndByTheInsurer() throws Exception {
		final OccupationApply apply = openForm("4", "货车司机");
		// Class 4 works out as 707 × 0.7 = 494.9.
		assertEquals("￥707.0", text(apply, R.id.occupation_apply_priceAll));
		assertEquals("￥494.9", text(apply, R.id.occupation_apply_priceSell));
		// the insured person is missing
		click(apply, R.id.occupation_apply_cb1);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.findViewById(R.id.occupation_apply_btn).isEnabled());
		// This second click toggles the box back, so the later click, made once the fields are
		// filled, is the one that enables submission.
		click(apply, R.id.occupation_apply_cb1);

		// an ID number the insurer takes as invalid
		type(apply, R.id.occupation_apply_named, "李娟");
		type(apply, R.id.occupation_apply_idNumd, "330204199503060020");
		type(apply, R.id.occupation_apply_phoned, "13900000009");
		click(apply, R.id.occupation_apply_cb1);
		click(apply, R.id.occupation_apply_btn);
		// This message comes back from the insurer after submission, so it is polled rather than
		// read at once.
		until(() -> "被保险人身份证无效，不是合法的身份证号码。".equals(ShadowToast.getTextOfLatestToast()));

		// 王丽 is insured already (an unpaid order)
		type(apply, R.id.occupation_apply_named, "王丽");
		type(apply, R.id.occupation_apply_idNumd, "330211199208150022");
		click(apply, R.id.occupation_apply_btn);
		until(() -> "请勿重复投保".equals(ShadowToast.getTextOfLatestToast()));
		// Counting every row, rather than looking one up by ID number, also catches an order
		// stored under either refused ID.
		assertEquals(2, Db.table("insuranceorders").size());
		// The box stays ticked after a refusal, so the member can correct the form and resubmit
		// without ticking it again.
		assertTrue(((CheckBox) apply.findViewById(R.id.occupation_apply_cb1)).isChecked());
	}

	@Test
	public void seesTheOrdersAndThePolicyFile() throws Exception {
		Policy policy = openPolicies(1);
		click(policy, R.id.btn_publish);
		final Record record = next(policy, Record.class);
		final ListView records = list(record, R.id.base_lv);
		// The records list loads asynchronously with member 1's three orders.
		until(() -> records.getAdapter() != null && rows(records).getCount() == 3);

		// the unpaid order: pay again
		records.performItemClick(rows(records).getView(0, null, records), 1, 0);
		RecordDetail unpaid = next(record, RecordDetail.class);
		assertTrue(unpaid.findViewById(R.id.record_detail_baoxian).isShown());
		click(unpaid, R.id.record_detail_baoxian);
		final BaoxianRecord waiting = next(unpaid, BaoxianRecord.class);
		until(() -> text(waiting, R.id.baoxian_status).length() > 0);
		assertEquals("等待支付", text(waiting, R.id.baoxian_status));
		assertEquals("被投保人：王丽", text(waiting, R.id.baoxian_insuredName));
		// The policy-file button is hidden while the order is unpaid, and shown once it is
		// insured.
		assertEquals(View.GONE, waiting.findViewById(R.id.baoxian_pdf).getVisibility());
		click(waiting, R.id.baoxian_pay);
		Intent again = Shadows.shadowOf(waiting).getNextStartedActivity();
		assertEquals(OccupationPay.class.getName(), again.getComponent().getClassName());
		// The payment screen receives the stored order's own price and policy number as string
		// extras, not the current form price.
		assertEquals("184.8", again.getStringExtra("Price"));
		assertEquals("A6100202612010002", again.getStringExtra("ApplyPolicyNo"));

		// the insured order: its policy file
		records.performItemClick(rows(records).getView(1, null, records), 2, 1);
		RecordDetail insured = next(record, RecordDetail.class);
		assertEquals("申请成功", text(insured, R.id.record_detail_status));
		click(insured, R.id.record_detail_baoxian);
		final BaoxianRecord done = next(insured, BaoxianRecord.class);
		until(() -> text(done, R.id.baoxian_status).length() > 0);
		assertEquals("承保成功", text(done, R.id.baoxian_status));
		assertEquals("投保人：张伟", text(done, R.id.baoxian_holderName));
		assertEquals("身份证号：330211199003071232", text(done, R.id.baoxian_holderIdnum));
		// The view named for the insured person's phone shows the occupation class label, and this
		// assertion pins that.
		assertEquals("二类职业", text(done, R.id.baoxian_insuredPhone));
		assertEquals("￥223.3", text(done, R.id.baoxian_price));
		// The stored multiplier 0.7 is shown multiplied by ten as a 折 figure.
		assertEquals("7.0折", text(done, R.id.baoxian_rebate));
		assertEquals("2026-08-04 00:00:00", text(done, R.id.baoxian_beginTime));
		assertTrue(done.findViewById(R.id.baoxian_pdf).isShown());
		// Once the order is insured, its pay control is no longer clickable.
		assertFalse(done.findViewById(R.id.baoxian_pay).isClickable());
		click(done, R.id.baoxian_pdf);
		BaoxianPDF pdf = next(done, BaoxianPDF.class);
		final ShadowWebView web = Shadows.shadowOf((WebView) pdf.findViewById(R.id.webView));
		until(() -> web.getLastLoadedUrl() != null);
		// The viewer address is the galvonex.backend system property plus the PDF viewer path,
		// with the policy number's file as its argument.
		assertEquals(System.getProperty("galvonex.backend")
				+ "/Exiang/pdfjs/web/viewer.html?file_name=../../UploadFile/insurancePDF/P6100202608030001.pdf", web.getLastLoadedUrl());
	}
}
