/*
 * Collects a wage-arrears report from six text fields and submits it. onClick requires every field
 * to be non-empty and the phone to pass AppUtil.isMobileNO, then posts the values plus the member
 * id MID through the inherited doPost. getIOAuthCallBackRequest decrypts the reply and reads its
 * RspCod: only "000000" closes the screen, and any other outcome shows the R.string.tishi message
 * and keeps the form.
 */
package com.galvonex.home.rights;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class Wages extends BaseActivity implements View.OnClickListener {

	private EditText name;
	private EditText phone;
	private EditText company;
	private EditText info;
	private EditText address;
	private EditText price;
	private Button offer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rights_wages);
		initView();
		initBaseData("欠薪报", this);

	}

	/**
	 * Binds the form fields and registers this activity as the submit button's listener, so taps
	 * arrive in onClick below.
	 */
	private void initView() {
		initBaseView();
		name = (EditText) findViewById(R.id.wage_name);
		phone = (EditText) findViewById(R.id.wage_phone);
		company = (EditText) findViewById(R.id.wage_company);
		info = (EditText) findViewById(R.id.wage_info);
		info.setHint("请具体描述您的情况,我们将对您的个人资料及隐私进行严格的管理及保护");
		address = (EditText) findViewById(R.id.wage_address);
		price = (EditText) findViewById(R.id.wage_price);
		offer = (Button) findViewById(R.id.wage_offer);
		offer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wage_offer:
			String arrear_Company = company.getText().toString().trim();
			String arrear_Info = info.getText().toString().trim();
			String arrear_Address = address.getText().toString().trim();
			String arrear_Price = price.getText().toString().trim();
			String arrear_Name = name.getText().toString().trim();
			String arrear_Phone = phone.getText().toString().trim();
			// Each value was trimmed above, so a field holding only spaces counts as empty. Any
			// empty field gives the "fill in completely" message, and the phone format is checked
			// only once all six are filled.
			if (!arrear_Address.equals("") && !arrear_Info.equals("")
					&& !arrear_Company.equals("")
					&& !arrear_Price.trim().equals("")
					&& !arrear_Name.equals("") && !arrear_Phone.equals("")) {
				if (AppUtil.isMobileNO(arrear_Phone)) {
					showRequestDialog();
					String IP_Interface = "EXSalaryArrears.ashx";
					String IP_Function = "addSalaryArrears";
					HashMap<String, String> dataHashMap = new HashMap<String, String>();
					// The same key array is passed to doPost with the map. Index 4 carries the
					// inherited MID rather than a form value, so keys and values must stay paired
					// by index.
					String[] array = { "arrear_Company", "arrear_Price",
							"arrear_Info", "arrear_Address", "M_ID",
							"arrear_Name", "arrear_Phone" };
					dataHashMap.put(array[0], arrear_Company);
					dataHashMap.put(array[1], arrear_Price);
					dataHashMap.put(array[2], arrear_Info);
					dataHashMap.put(array[3], arrear_Address);
					dataHashMap.put(array[4], MID);
					dataHashMap.put(array[5], arrear_Name);
					dataHashMap.put(array[6], arrear_Phone);
					doPost(IP_Interface, IP_Function, dataHashMap, array);
				} else {
					SPUtil.showMsg(Wages.this, "手机号格式错误");
				}
			} else {
				SPUtil.showMsg(Wages.this, "请填写完整");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Dismissed before any parsing, so the progress dialog closes on every outcome, including
		// decryption or JSON failures.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// For the "ABNORMAL" marker the failure is only printed to standard output, and the
			// user sees no message.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject jb = new JSONObject(resultStr);
					String RspCod = jb.getString("RspCod");
					// A reply without an RspCod key makes JSONObject.getString throw, which lands
					// in the catch below. That catch shows the same R.string.tishi message as an
					// unknown code.
					switch (RspCod) {
					case "000000":
						SPUtil.showMsg(Wages.this, "提交成功");
						// On success the screen is closed with a right-to-left slide animation
						// instead of the default transition.
						finish();
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						break;

					default:
						SPUtil.showMsg(Wages.this,
								getResources().getString(R.string.tishi));
						break;
					}
				} catch (Exception e) {
					SPUtil.showMsg(Wages.this,
							getResources().getString(R.string.tishi));
				}
			}
		} catch (Exception e) {
			SPUtil.showMsg(Wages.this, getResources().getString(R.string.tishi));
		}

	}
}
