/*
 * Shows the text of one loan item passed in as a StoryInfo, pre-fills name, ID number and phone
 * from stored preferences, and submits a loan application. onCreate builds the views and then
 * loads the item. The apply button reads the eight inputs and checks them in a fixed order:
 * completeness, amount range, term range, ID number, then phone. It posts only when all pass. The
 * loan-kind row opens a single-choice dialog that sets Kind. The server's reply comes back through
 * getIOAuthCallBackRequest, which closes the screen on success and otherwise shows a toast.
 */
package com.galvonex.home.venture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.StoryInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.IDNumDistinguish;
import com.galvonex.util.SPUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微贷须知申请页面
 */
public class LoanDetailsApply extends BaseActivity implements View.OnClickListener {
	private Button apply;
	private TextView content;
	/**
	 * Copies of the form text taken on each submit; Name, IdNum and Phone are also refreshed from
	 * the preferences in onResume.
	 */
	private String Name, IdNum, Phone, Prosecution, Money, Month, Use, Address;
	/**
	 * Item ids taken from the StoryInfo extra and sent as smfi_Id and mfi_Id.
	 */
	private String smfi_Id, mfi_Id;
	private EditText address, name, idnum, phone, prosecution, money, month, use;
	private RelativeLayout kindLayout;
	private TextView kindTxt;
	private String[] Kinds = { "信用", "保证", "抵押", "组合" };
	/**
	 * Index into Kinds that is sent as mfa_Kind; it stays 0, the first entry, unless the user
	 * picks another kind.
	 */
	private int Kind = 0;
	private String selectItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_loandetailapply);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Profile values are loaded on every resume; initData, which runs in onCreate before the
		// first onResume, fills the fields from the preferences itself.
		IdNum = sp.get("M_IdNum");
		Name = sp.get("M_Name");
		Phone = sp.get("M_Phone");
	}

	private void initView() {
		initBaseView();
		content = (TextView) findViewById(R.id.loandetail_content);
		kindTxt = (TextView) findViewById(R.id.loandetail_kind);
		kindLayout = (RelativeLayout) findViewById(R.id.kindLayout);
		name = (EditText) findViewById(R.id.loandetail_name);
		idnum = (EditText) findViewById(R.id.loandetail_idnum);
		phone = (EditText) findViewById(R.id.loandetail_phone);
		prosecution = (EditText) findViewById(R.id.loandetail_prosecution);
		address = (EditText) findViewById(R.id.loandetail_address);
		money = (EditText) findViewById(R.id.loandetail_money);
		money.setHint("1到100的数字");
		month = (EditText) findViewById(R.id.loandetail_month);
		month.setHint("3到36的数字");
		use = (EditText) findViewById(R.id.loandetail_use);
		apply = (Button) findViewById(R.id.loandetail_applyBtn);
		apply.setOnClickListener(this);
		kindLayout.setOnClickListener(this);
	}

	private void initData() {
		// The activity must be started with a StoryInfo under the "detail" extra, since every
		// following line reads from it.
		StoryInfo info = (StoryInfo) getIntent().getSerializableExtra("detail");
		initBaseData(info.getM_Id(), LoanDetailsApply.this);
		smfi_Id = String.valueOf(info.getSt_Id());
		mfi_Id = info.getParent_Id();
		content.setText(info.getSt_Story());
		// Stored profile values are only a starting point; the user can edit them before
		// submitting.
		name.setText(sp.get("M_Name"));
		idnum.setText(sp.get("M_IdNum"));
		phone.setText(sp.get("M_Phone"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loandetail_applyBtn:
			// Only the first four inputs are trimmed; address, amount, term and use are taken
			// exactly as typed.
			Name = name.getText().toString().trim();
			IdNum = idnum.getText().toString().trim();
			Phone = phone.getText().toString().trim();
			Prosecution = prosecution.getText().toString().trim();
			Address = address.getText().toString();
			Money = money.getText().toString();
			Month = month.getText().toString();
			Use = use.getText().toString();
			// moneyF stays null and monthI stays 0 for empty inputs; the completeness check runs
			// first, so the range checks only use them after both fields are non-empty and parsed.
			Float moneyF = null;
			int monthI = 0;
			if (!Money.equals("")) {
			// Float.valueOf and Integer.valueOf throw NumberFormatException on non-numeric text
			// such as "1.5" for the month; each is caught and reported with its range message.
			try {
			moneyF = Float.valueOf(Money);
			} catch (NumberFormatException e) {
			SPUtil.showMsg(LoanDetailsApply.this,"贷款金额必须在一万到一百万之间");
			// Leaves the switch, so no later check runs and no request is sent.
			break;
			}
			}
			if(!Month.equals("")) {
			try {
			monthI = Integer.valueOf(Month);
			} catch (NumberFormatException e) {
			SPUtil.showMsg(LoanDetailsApply.this,"贷款期限必须三个月以上三年以下");
			break;
			}
			}
			// Only the first failing check is reported; e.g. amount "150" with term "12" passes
			// completeness and stops at the amount message.
			if (Name.equals("") || IdNum.equals("") || Phone.equals("")
					|| Prosecution.equals("") || Address.equals("")
					|| Money.equals("") || Month.equals("") || Use.equals("")) {
				SPUtil.showMsg(LoanDetailsApply.this, "请填写完整");
			} else if(moneyF > 100 || moneyF < 1) {
				SPUtil.showMsg(LoanDetailsApply.this,"贷款金额必须在一万到一百万之间");
			} else if (monthI > 36 || monthI < 3) {
				SPUtil.showMsg(LoanDetailsApply.this,"贷款期限必须三个月以上三年以下");
			} else if (!IDNumDistinguish.IDCardValidate(IdNum).equals("")) {
				SPUtil.showMsg(LoanDetailsApply.this,
						IDNumDistinguish.IDCardValidate(IdNum));
			} else if (!AppUtil.isMobileNO(Phone)) {
				SPUtil.showMsg(LoanDetailsApply.this, "手机格式不正确");
			} else {
				// The request dialog shown here is dismissed at the start of
				// getIOAuthCallBackRequest.
				showRequestDialog();
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Keys are listed in the same order as the puts below, and the array is passed to
				// doPost along with the map.
				String[] array = { "smfi_Id", "mfi_Id", "mfa_Name",
						"mfa_IdNum", "mfa_Phone", "mfa_Prosecution",
						"mfa_Address", "mfa_Money", "mfa_Month", "mfa_Use",
						"mfa_Kind", "member_Id" };
				hashMap.put(array[0], smfi_Id);
				hashMap.put(array[1], mfi_Id);
				hashMap.put(array[2], Name);
				hashMap.put(array[3], IdNum);
				hashMap.put(array[4], Phone);
				hashMap.put(array[5], Prosecution);
				hashMap.put(array[6], Address);
				hashMap.put(array[7], Money);
				hashMap.put(array[8], Month);
				hashMap.put(array[9], Use);
				// Sent as the index, e.g. choosing "抵押" sends "2".
				hashMap.put(array[10], String.valueOf(Kind));
				hashMap.put(array[11], MID);
				doPost("EXMicrofinanceApply.ashx", "addMicrofinanceApply", hashMap,
						array);//提交贷款信息
			}
			break;
		case R.id.kindLayout:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light));
			// Each time it opens, the dialog marks the first kind as checked, whatever Kind holds;
			// a choice updates the label and Kind and then closes the dialog.
			builder.setTitle("选择贷款种类").setSingleChoiceItems(Kinds, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectItem = Kinds[which];
							kindTxt.setText(selectItem);
							Kind = which;
							dialog.cancel();
						}
					});
			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Dismissed before any parsing so the dialog closes on every outcome, including
		// exceptions.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// "ABNORMAL" marks a failed decrypt; it is only logged, and the screen stays open with
			// no toast.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {

				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String RspCod = jsonObject.getString("RspCod");
					switch (RspCod) {
					case "000000":// 申请贷款成功
						// Success closes the form and returns to the previous screen with a slide
						// animation.
						finish();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
						break;
					// Any other code, a JSON error or a decrypt exception gives the same
					// R.string.tishi toast and keeps the form for another try.
					default:
						Toast.makeText(LoanDetailsApply.this,
								R.string.tishi, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					Toast.makeText(LoanDetailsApply.this,
							R.string.tishi, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(LoanDetailsApply.this,
					R.string.tishi, Toast.LENGTH_SHORT).show();
		}
	}
}
