/*
 * A loan application form. The member's name, ID number and phone come from the shared store sp,
 * while zone, amount, customer type and branch are picked from fixed string arrays in list
 * dialogs. If no M_ID is stored, onCreate sends the user to Login and finishes. Otherwise the
 * submit button builds a query-style string, encrypts it with EncryptUtil.requestSecret and posts
 * it via XUtilsPost, with this activity registered for both the reply and exception callbacks.
 * getIOAuthCallBackRequest decrypts the reply, and only RspCod "000000" ends the screen.
 */
package com.galvonex.home.venture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class ApplyLoanNosubtype extends BaseActivity implements
		IOAuthCallBackRequest, ExceptionCallBack, View.OnClickListener {
	private TextView name;
	private TextView idnum;
	private TextView phone;
	private TextView zone;
	private TextView money;
	private TextView bank;
	private TextView kind;
	private Button apply;
	private String mfa_Name;
	private String mfa_IdNum;
	private String mfa_Phone;
	private String member_Id;
	private String mfi_Id;
	/**
	 * These four defaults are what gets submitted when the user never opens the matching picker.
	 * Each equals the first entry of its array below.
	 */
	private String mfa_Branch = "营业部";
	private String mfa_Money = "1";
	private String mfa_CustomType = "在职职工";
	private String mfa_Zone = "招宝山街道";
	private String[] roads = new String[] { "招宝山街道", "蛟川街道", "骆驼街道","庄市街道", "贵驷街道", "澥浦镇", "九龙湖镇" };
	private String[] kinds = new String[] { "在职职工", "个体工商户", "小微企业主或股东" };
	private String[] branchs = new String[] { "营业部", "招宝山支行", "骆驼支行","贵驷支行", "九龙湖支行", "蛟川支行", "俞范支行", "庄市支行", "澥浦支行" };
	/**
	 * The amount choices are the strings "1" to "30". The picked string is sent unchanged as
	 * mfa_Money.
	 */
	private String[] moneys = new String[] { "1", "2", "3", "4", "5", "6", "7","8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18","19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29","30" };
	/**
	 * Used only as the screen title, passed to initBaseData in initData.
	 */
	private String Mfi_Name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venture_applyloannosubtype);
		mfi_Id = getIntent().getStringExtra("Mfi_Id");
		Mfi_Name = getIntent().getStringExtra("Mfi_Name");
		// With a null or empty M_ID the login screen opens with is_visitor=0 and this activity
		// finishes. Because finish() is called inside onCreate, Android skips onResume, so
		// initData never touches the unbound views.
		member_Id = sp.get("M_ID");
		if (member_Id == null || "".equals(member_Id)) {
			ToActivityUtil.toNextActivity(ApplyLoanNosubtype.this, Login.class,
					new String[][] { { "is_visitor", "0" } });
			finish();
		} else {
			initView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read every time the activity comes to the foreground. Values changed in sp while
		// another screen was open, such as after logging in, are shown and submitted.
		mfa_Name = sp.get("M_Name");
		mfa_IdNum = sp.get("M_IdNum");
		mfa_Phone = sp.get("M_Phone");
		member_Id = sp.get("M_ID");
		initData();
	}

	private void initView() {
		initBaseView();
		name = (TextView) findViewById(R.id.applyloan_name);
		idnum = (TextView) findViewById(R.id.applyloan_idnum);
		phone = (TextView) findViewById(R.id.applyloan_phone);
		zone = (TextView) findViewById(R.id.applyloan_zone);
		money = (TextView) findViewById(R.id.applyloan_money);
		kind = (TextView) findViewById(R.id.applyloan_type);
		bank = (TextView) findViewById(R.id.applyloan_bank);
		zone.setOnClickListener(this);
		money.setOnClickListener(this);
		kind.setOnClickListener(this);
		bank.setOnClickListener(this);
		apply = (Button) findViewById(R.id.applyloan_apply);
		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked again at tap time because onResume may have refreshed member_Id from sp.
				if (member_Id == null || "".equals(member_Id)) {
					ToActivityUtil.toNextActivity(ApplyLoanNosubtype.this,
							Login.class, new String[][] { { "is_visitor", "0" } });
				} else {
					try {
						showRequestDialog();
						// smfi_Id, mfa_Month and mfa_Kind are fixed to "0", and mfa_Prosecution,
						// mfa_Address and mfa_Use are empty. Only mfa_Name goes through
						// Uri.encode; every other value is appended as it stands.
						String STEXTValue = "smfi_Id=0" + "&mfi_Id ="
								+ mfi_Id + "&mfa_Name=" + Uri.encode(mfa_Name)
								+ "&mfa_IdNum =" + mfa_IdNum + "&mfa_Phone ="
								+ mfa_Phone + "&mfa_Prosecution =" + ""
								+ "&mfa_Address =" + "" + "&mfa_Money =" + mfa_Money
								+ "&mfa_Month =" + "0" + "&mfa_Use =" + ""
								+ "&mfa_Kind =" + "0" + "&member_Id =" + member_Id
								+ "&mfa_Zone =" + mfa_Zone + "& mfa_CustomType  ="
								+ mfa_CustomType + "&mfa_Branch =" + mfa_Branch;
						// The plain string is replaced by its encrypted form. doPostRequest then
						// receives the endpoint, the function name and this ciphertext.
						STEXTValue = EncryptUtil.requestSecret(STEXTValue);
						XUtilsPost xUtilsPost = new XUtilsPost(
								ApplyLoanNosubtype.this);
						xUtilsPost
								.setOnIOAuthCallBackRequest(ApplyLoanNosubtype.this);
						xUtilsPost.setOnExceptionCallBack(ApplyLoanNosubtype.this);
						xUtilsPost.doPostRequest("EXMicrofinanceApply.ashx",
								"addMicrofinanceApply", STEXTValue);
					} catch (Exception e) {
						// A failure while encrypting or posting is only printed to the log.
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initData() {
		initBaseData(Mfi_Name, this);
		name.setText(mfa_Name);
		idnum.setText(mfa_IdNum);
		phone.setText(mfa_Phone);
		name.setText(mfa_Name);
	}

	/**
	 * Each picker opens a Holo Light list dialog over its array. The tapped entry is stored in the
	 * matching mfa_ field read by submit and shown in the clicked TextView. For example, index 2
	 * in the amount list sets mfa_Money to "3".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyloan_zone:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					new ContextThemeWrapper(ApplyLoanNosubtype.this,
							android.R.style.Theme_Holo_Light));
			builder2.setItems(roads, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mfa_Zone = roads[which].toString();
					zone.setText(mfa_Zone);
				}
			});
			builder2.show();
			break;
		case R.id.applyloan_money:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(
					new ContextThemeWrapper(ApplyLoanNosubtype.this,
							android.R.style.Theme_Holo_Light));
			builder3.setItems(moneys, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mfa_Money = moneys[which].toString();
					money.setText(mfa_Money);
				}
			});
			builder3.show();
			break;
		case R.id.applyloan_type:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					new ContextThemeWrapper(ApplyLoanNosubtype.this,
							android.R.style.Theme_Holo_Light));
			builder1.setItems(kinds, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mfa_CustomType = kinds[which].toString();
					kind.setText(mfa_CustomType);
				}
			});
			builder1.show();
			break;
		case R.id.applyloan_bank:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(ApplyLoanNosubtype.this,
							android.R.style.Theme_Holo_Light));
			builder.setItems(branchs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mfa_Branch = branchs[which].toString();
					bank.setText(mfa_Branch);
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
		// Dismissed first so the progress dialog closes whatever the reply contains.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject jb = new JSONObject(resultStr);
					String RspCod = jb.getString("RspCod");
					// Only "000000" acts: the screen finishes and a success message is shown. Any
					// other code, the "ABNORMAL" marker or unparsable JSON just leaves the form
					// open, with at most a printed trace.
					switch (RspCod) {
					case "000000":
						finish();
						SPUtil.showMsg(ApplyLoanNosubtype.this, "申请成功，请等待审核");
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
