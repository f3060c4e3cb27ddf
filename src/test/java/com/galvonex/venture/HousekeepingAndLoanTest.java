/*
 * Walks the venture home screen's housekeeping and micro-loan paths. The tests list housekeeping
 * companies and dial one, apply for a loan sub-product, apply for a product with no sub-products
 * through pickers, and check the loan form's inputs. The loan tests log in member 1 and enter
 * through the loan product preview or the shop-enter screen. After a submit they read the new row
 * from the microfinanceapplies table the fake service keeps; two applications are seeded, so a new
 * one gets Mfa_Id 3. The helpers hold the shared navigation and each waits for its list to fill
 * before returning.
 */
package com.galvonex.venture;

import android.content.Intent;
import android.widget.ListView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.R;
import com.galvonex.home.Venture;
import com.galvonex.home.venture.ApplyLoanNosubtype;
import com.galvonex.home.venture.HomeMaking;
import com.galvonex.home.venture.HomemakingDetail;
import com.galvonex.home.venture.Loan;
import com.galvonex.home.venture.LoanDetailsApply;
import com.galvonex.home.venture.LoanNosubtype;
import com.galvonex.home.venture.LoanPreviewActivity;
import com.galvonex.home.venture.LoanRecord;
import com.galvonex.home.venture.LoanRecordDetail;
import com.galvonex.my.MyShopEnter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** e创业 微家政 and 微小贷 */
public class HousekeepingAndLoanTest extends VentureAppTest {

	private static Venture venture() {
		return launch(Venture.class, intent(Venture.class));
	}

	private static LoanPreviewActivity loanProducts() throws Exception {
		Venture venture = venture();
		click(venture, R.id.venture_btn3);
		LoanPreviewActivity products = next(venture, LoanPreviewActivity.class);
		final ListView list = (ListView) products.findViewById(R.id.loanpreview_lv);
		// Returns only once the product list has rows, so callers can click a position straight
		// away.
		untilRows(list);
		return products;
	}

	/** the form of the first sub-product that Loan lists */
	private static LoanDetailsApply firstSubProduct(Loan loan) throws Exception {
		final ListView subs = list(loan, R.id.loan_lv);
		// Waits for the sub-product rows and also for the product title, because callers assert
		// that title after this returns.
		until(() -> subs.getAdapter() != null && rows(subs).getCount() > 0 && text(loan, R.id.loan_title).length() > 0);
		subs.performItemClick(null, 1, 0);
		return next(loan, LoanDetailsApply.class);
	}

	@Test
	public void housekeepingCompaniesAreListedAndDialled() throws Exception {
		Venture venture = venture();
		click(venture, R.id.venture_btn2);
		HomeMaking companies = next(venture, HomeMaking.class);
		final ListView list = list(companies, R.id.base_lv);
		untilRows(list);
		assertEquals(3, rows(list).getCount());
		assertEquals("安心家庭服务中心", ((GetESchoolTest) list.getItemAtPosition(2)).getData_Title());

		// Position 1 opens the company whose contact fields are checked next.
		list.performItemClick(null, 1, 0);
		HomemakingDetail company = next(companies, HomemakingDetail.class);
		assertEquals("好帮手家政服务有限公司", text(company, R.id.homemaking_company));
		assertEquals("陈丽", text(company, R.id.homemaking_name));
		assertEquals("保洁、钟点工、月嫂、育儿嫂", text(company, R.id.homemaking_business));
		click(company, R.id.submit_layout);
		// The submit layout hands the company phone to the dialer as an ACTION_DIAL tel: URI,
		// which opens the dialer without placing the call.
		Intent dial = Shadows.shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057486501234", dial.getData().toString());
	}

	@Test
	public void aMemberAppliesForASubProductAndSeesTheApplication() throws Exception {
		// Logging in before opening the screens gives the form a member profile from which it
		// prefills the name, ID number and phone.
		loginAs(1, "镇海区");
		LoanPreviewActivity products = loanProducts();
		((ListView) products.findViewById(R.id.loanpreview_lv)).performItemClick(null, 0, 0);
		Loan loan = next(products, Loan.class);
		LoanDetailsApply form = firstSubProduct(loan);
		assertEquals("创业担保贷款", text(loan, R.id.loan_title));
		assertEquals("个人创业担保贷款", text(form, R.id.title));
		// the profile fills the applicant
		assertEquals("张伟", text(form, R.id.loandetail_name));
		assertEquals("330211199003071232", text(form, R.id.loandetail_idnum));
		assertEquals("13800000001", text(form, R.id.loandetail_phone));
		type(form, R.id.loandetail_prosecution, "机修工");
		type(form, R.id.loandetail_address, "骆驼街道民和路8号");
		type(form, R.id.loandetail_money, "20");
		type(form, R.id.loandetail_month, "24");
		type(form, R.id.loandetail_use, "开办汽修店");
		// Picker index 2 shows as 抵押 on the form and matches the Mfa_Kind "2" stored below.
		pick(form, R.id.kindLayout, 2);
		assertEquals("抵押", text(form, R.id.loandetail_kind));
		click(form, R.id.loandetail_applyBtn);
		// The test relies on the form finishing only after the submit reply, so the table read
		// that follows already holds the application.
		until(() -> form.isFinishing());

		JSONObject a = Db.find("microfinanceapplies", "Mfa_Id", 3);
		assertEquals("1", a.optString("Member_Id"));
		assertEquals("1", a.optString("Mfi_Id"));
		assertEquals("1", a.optString("Smfi_Id"));
		assertEquals("20", a.optString("Mfa_Money"));
		assertEquals("24", a.optString("Mfa_Month"));
		assertEquals("2", a.optString("Mfa_Kind"));
		// Status "0" is a fresh application, which the record list shows as 申请中.
		assertEquals("0", a.optString("Mfa_Status"));

		// The records are opened from the product preview that is still open behind the finished
		// form.
		click(products, R.id.btn_publish);
		LoanRecord record = next(products, LoanRecord.class);
		final ListView list = list(record, R.id.base_lv);
		untilRows(list);
		assertEquals(3, rows(list).getCount());
		// Position 1 holds the newest of the three applications.
		GetDesireInfo newest = (GetDesireInfo) list.getItemAtPosition(1);
		assertEquals("个人创业担保贷款", newest.getdTitle());
		assertEquals("申请中", newest.getdStatus());
		list.performItemClick(null, 1, 0);
		LoanRecordDetail detail = next(record, LoanRecordDetail.class);
		assertEquals("个人创业担保贷款", text(detail, R.id.loanrecord_mfiaNme));
		assertEquals("创业担保贷款", text(detail, R.id.loanrecord_mfiInfo));
		assertEquals("抵押", text(detail, R.id.loanrecord_kind));
		// The detail adds units to the stored numbers, so the typed 20 reads as 20万元 and 24 reads
		// as 24个月.
		assertEquals("20万元", text(detail, R.id.loanrecord_money));
		assertEquals("24个月", text(detail, R.id.loanrecord_month));
	}

	@Test
	public void aProductWithoutSubProductsIsAppliedForWithPickers() throws Exception {
		loginAs(1, "镇海区");
		LoanPreviewActivity products = loanProducts();
		((ListView) products.findViewById(R.id.loanpreview_lv)).performItemClick(null, 1, 1);
		LoanNosubtype product = next(products, LoanNosubtype.class);
		assertEquals("个人小额信用贷款", text(product, R.id.consultdetail_content));
		click(product, R.id.consultdetail_btn);
		final ApplyLoanNosubtype form = next(product, ApplyLoanNosubtype.class);
		assertEquals("个人小额信用贷款", text(form, R.id.title));
		assertEquals("张伟", text(form, R.id.applyloan_name));
		assertEquals("330211199003071232", text(form, R.id.applyloan_idnum));
		pick(form, R.id.applyloan_zone, 2);
		// Index 9 of the money picker gives 10, and index 2 of the zone picker gives the zone
		// shown and stored.
		pick(form, R.id.applyloan_money, 9);
		pick(form, R.id.applyloan_type, 1);
		assertEquals("骆驼街道", text(form, R.id.applyloan_zone));
		assertEquals("10", text(form, R.id.applyloan_money));
		click(form, R.id.applyloan_apply);
		until(() -> form.isFinishing());
		assertEquals("申请成功，请等待审核", toast());

		JSONObject a = Db.find("microfinanceapplies", "Mfa_Id", 3);
		assertEquals("2", a.optString("Mfi_Id"));
		// A product without sub-products is stored with Smfi_Id "0"; no phone is typed on this
		// form, yet the profile's number is stored.
		assertEquals("0", a.optString("Smfi_Id"));
		assertEquals("13800000001", a.optString("Mfa_Phone"));
		assertEquals("骆驼街道", a.optString("Mfa_Zone"));
		assertEquals("10", a.optString("Mfa_Money"));
		assertEquals("个体工商户", a.optString("Mfa_CustomType"));
		// The picked customer type is stored as its label, and the branch keeps the label it
		// starts with because it is never picked.
		assertEquals("营业部", a.optString("Mfa_Branch"));
	}

	@Test
	public void theLoanFormChecksWhatIsTyped() throws Exception {
		loginAs(1, "镇海区");
		// The third image of the shop-enter screen is a second way into the same loan form.
		MyShopEnter enter = launch(MyShopEnter.class, intent(MyShopEnter.class));
		click(enter, R.id.shop_enter_img3);
		LoanDetailsApply form = firstSubProduct(next(enter, Loan.class));
		// The refusals are checked in a fixed order: empty field, money range, term range, ID
		// number, then phone. Each step corrects the earlier fields so that only one rule fails at
		// a time.
		type(form, R.id.loandetail_name, "");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("请填写完整", toast());

		type(form, R.id.loandetail_name, "张伟");
		type(form, R.id.loandetail_prosecution, "机修工");
		type(form, R.id.loandetail_address, "骆驼街道民和路8号");
		type(form, R.id.loandetail_use, "进货");
		// Money is counted in ten-thousands, so the allowed range is 1 to 100: 200 is refused and
		// 20 passes.
		type(form, R.id.loandetail_money, "200");
		type(form, R.id.loandetail_month, "24");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("贷款金额必须在一万到一百万之间", toast());
		type(form, R.id.loandetail_money, "20");
		// 48 months is more than three years, whereas 24 passes.
		type(form, R.id.loandetail_month, "48");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("贷款期限必须三个月以上三年以下", toast());
		// A lone decimal point is reported with the money-range message.
		type(form, R.id.loandetail_money, ".");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("贷款金额必须在一万到一百万之间", toast());
		type(form, R.id.loandetail_money, "20");
		type(form, R.id.loandetail_month, "24");
		// Only the last character is changed, so the ID check character no longer matches.
		type(form, R.id.loandetail_idnum, "330211199003071233");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("身份证无效，不是合法的身份证号码。", toast());
		type(form, R.id.loandetail_idnum, "330211199003071232");
		type(form, R.id.loandetail_phone, "23800000001");
		click(form, R.id.loandetail_applyBtn);
		assertEquals("手机格式不正确", toast());
		// Every refusal keeps the form open and leaves the two seeded applications as the only
		// rows.
		assertFalse(form.isFinishing());
		assertEquals(2, Db.table("microfinanceapplies").size());
	}
}
