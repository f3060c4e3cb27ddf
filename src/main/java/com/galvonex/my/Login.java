/*
 * Runs the login screen. It restores remembered credentials and lets the user pick a district from
 * a one-entry dialog. It sends the phone number and an MD5-then-AES password to the EXMember.ashx
 * login action, and on success chains a searchUser request for the full profile. Both replies
 * return through getIOAuthCallBackRequest, which branches on the action name, so the profile
 * request is only issued after the login reply is handled. Remember-me state lives in four
 * SharedPreferences files, session data goes through SPUtil stores, and the is_visitor intent
 * extra decides the buttons shown and where a successful login navigates.
 */
package com.galvonex.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.info.ResetPwd;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login Class
 */
public class Login extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Dialog id passed to showDialog when the district label is tapped; onCreateDialog builds the
	 * same district picker whatever id it receives.
	 */
	private final static int DIALOG_RADIO_DISTRICT = 1;
	
	/**
	 * These profile fields are filled by SearchAnalyze from the searchUser reply and then copied
	 * into sp.
	 */
	private String M_AncestralHome;
	private String M_Company;
	private String M_Education;
	private String M_Ethnic;
	private String M_Gender;
	private String M_IdNum;
	private String M_Income;
	private String M_Live;
	private String M_LiveAddress;
	private String M_Marry;
	private String M_Name;
	private String M_NickName;
	private String M_Road;
	private String M_Years;
	private String M_avatar;
	private String M_district;
	private String M_isImprove;
	private String M_jobTitle;
	private String M_perfession;
	private String M_politicalStatus;
	private String district1;
	/**
	 * sp_info holds the session profile such as M_ID, nickname and district; sp_remenber is the
	 * store named Remenber that keeps the last district, phone and hashed password.
	 */
	private SPUtil sp_info;
	private SPUtil sp_remenber;

	private EditText login_name;
	private EditText login_pwd;

	private Button login_btn;
	private TextView reg_btn; 
	private Button visitor_btn;
	private Button back_btn;
	private Button reset_btn;
	private CheckBox cb_remenber;
	private TextView login_district;
	
	/**
	 * Four separate preference files back the remember check box, holding reb_name, reb_pwd, reb
	 * (1 when checked, 0 otherwise) and reb_district; each has its own editor below.
	 */
	private SharedPreferences cb_name;
	private SharedPreferences cb_pwd;
	private SharedPreferences cb_district;
	private SharedPreferences cb_sp;
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor editor1;
	private SharedPreferences.Editor editor2;
	private SharedPreferences.Editor editor3;
	/**
	 * Holds the MD5 form of the last submitted password, taken before AES is applied, so
	 * SaveUserDate can store it once the login succeeds.
	 */
	private String Pwd="";
	/**
	 * Phone number typed at submit time, kept until the reply arrives for SaveUserDate.
	 */
	private String Phone = "";
	private String selectDistrict;
	/**
	 * Stays true unless the launching intent carries is_visitor equal to 0.
	 */
	private boolean is_visitor=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login);
		
		sp_info = new SPUtil(this);
		sp_remenber = new SPUtil(this,"Remenber",0);

		// Must run before district1 is read and before setListensers, since both use the
		// preference fields it fills.
		initSharedPreference();
		
		MID = new SPUtil(this).get("M_ID");
		// Set before initView, which shows M_district on the label for non-visitor launches.
		M_district =getString(R.string.yinzhou);
		M_isImprove=new SPUtil(this).get("M_isImprove");
		// Snapshot of the district saved before this screen opened; the back button restores it,
		// and a successful login compares against it to decide whether to simply return to the
		// caller.
		district1=cb_district.getString("reb_district", "");
		initView();
		setListensers();
		
		// With a stored member id, a completed profile (M_isImprove of 1) goes straight to
		// MainActivity and closes this screen; otherwise Login_Info opens on top and this screen
		// stays in the back stack.
		if (!MID.equals("") && !M_district.equals("")) {
			if (M_isImprove.equals("1")) {
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(getApplicationContext(),
						Login_Info.class);
				startActivity(i);
			}
		}

	}
	
	/**
	 * 初始化SharedPreference信息
	 */
	private void initSharedPreference() {
		// Mode 0 is Context.MODE_PRIVATE for each of the four files.
		cb_name = getSharedPreferences("cb_checked_name", 0);
		editor = cb_name.edit();

		cb_pwd = getSharedPreferences("cb_checked_pwd", 0);
		editor1 = cb_pwd.edit();

		cb_sp = getSharedPreferences("cb_checked", 0);
		editor2 = cb_sp.edit();
		
		cb_district = getSharedPreferences("cb_checked_district", 0);
		editor3 = cb_district.edit();
	}

	private void initView() {
		login_name = (EditText) findViewById(R.id.login_username);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		
		login_district = (TextView) findViewById(R.id.login_district);
		login_district.setText(getString(R.string.yinzhou));
		cb_remenber = (CheckBox) findViewById(R.id.login_remenber);
		
		login_btn = (Button) findViewById(R.id.login_btn_login);
		reg_btn = (TextView) findViewById(R.id.login_btn_register);
		reset_btn=(Button) findViewById(R.id.login_btn_reset);
		visitor_btn = (Button) findViewById(R.id.login_btn_visitor);
		back_btn = (Button) findViewById(R.id.login_btn_back);
		
		back_btn.setVisibility(View.GONE);
		visitor_btn.setVisibility(View.VISIBLE);
		
		// Only an explicit 0 switches the layout: visitor entry hidden, back button shown and the
		// label set to M_district.
		if (getIntent().getStringExtra("is_visitor").equals("0")) {
			is_visitor = false;
			visitor_btn.setVisibility(View.INVISIBLE);
			back_btn.setVisibility(View.VISIBLE);
			login_district.setText(M_district);
		}
		
		login_district.setOnClickListener(this);
		
		// The activity becomes the login button's listener here, but setListensers later replaces
		// it, so onClick has no login case.
		login_btn.setOnClickListener(this);
		reg_btn.setOnClickListener(this);
		reset_btn.setOnClickListener(this);
		visitor_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		cb_remenber.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.login_district:
			showDialog(DIALOG_RADIO_DISTRICT);
			break;

		// Register is opened and this screen finished, so backing out of registration does not
		// land here.
		case R.id.login_btn_register:
			ToActivityUtil.toNextActivity(Login.this,
					Register.class);
			finish();
			break;
			
		case R.id.login_btn_reset:
			ToActivityUtil.toNextActivity(Login.this, ResetPwd.class);
			break;

		// Visitor entry fixes the district to the yinzhou string resource, writes it to both
		// stores and to reb_district, then moves to MainActivity without contacting the server.
		case R.id.login_btn_visitor:
			showRequestDialog();
			M_district = getString(R.string.yinzhou);
			Map<String, String> map = new HashMap<String, String>();
			map.put("M_district", M_district);
			sp_remenber.add(map);
			sp_info.add(map);
			editor3.putString("reb_district", getString(R.string.yinzhou));
			editor3.commit();
			ToActivityUtil.toNextActivity(Login.this, MainActivity.class);
			finish();
			break;
			
		case R.id.login_btn_back:
			// Back restores district1 everywhere the district is kept; finish only schedules
			// closing, so the writes after it still run.
			Map<String, String> m = new HashMap<String, String>();
			m.put("M_district", district1);
			this.finish();
			sp_remenber.add(m);
			sp_info.add(m);
			editor3.putString("reb_district", district1);
			editor3.commit();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

			break;
		}
	}

	/**
	 * 设置监听
	 */
	private void setListensers() {
		// Refills the fields from remembered values; the check box listener is already attached by
		// initView, so a setChecked(true) in there triggers onCheckedChanged, which rewrites the
		// values just read.
		LoadUserDateCustom();
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = login_name.getText().toString();
				String password = login_pwd.getText().toString();
				String district = getString(R.string.yinzhou);

				if ("".equals(district)) {
					SPUtil.showMsg(Login.this, "请选择地区");
				} else if ("".equals(name) || "".equals(password)) {
					SPUtil.showMsg(Login.this, "账户名和密码不能为空");
				} else {
					Phone = name;
					M_district = district;
					try {
						showRequestDialog();
						// The literal replaces the resource value assigned above; it is what gets
						// persisted and later compared with district1.
						M_district = "鄞州区";
						Map<String, String> map = new HashMap<String, String>();
						map.put("M_district", M_district);
						sp_remenber.add(map);
						sp_info.add(map);
						editor3.putString("reb_district", M_district);
						editor3.commit();
						// The server receives AES(MD5(password)); the intermediate MD5 hash is the
						// value kept in Pwd.
						password = EncryptUtil.md5Encrypt(password);
						Pwd = password;
						password = EncryptUtil.aesEncrypt(password);
						// Form-encoded body with phone, encrypted password and
						// EncryptUtil.keyString, then wrapped whole by requestSecret; the reply
						// arrives in getIOAuthCallBackRequest with action login.
						String STEXTValue = "M_phone=" + name + "&M_Pwd="
								+ password + "&random="
								+ EncryptUtil.keyString;
						STEXTValue = EncryptUtil.requestSecret(STEXTValue);
						XUtilsPost xUtilsPost = new XUtilsPost(Login.this);
						xUtilsPost.setOnIOAuthCallBackRequest(Login.this);
						xUtilsPost.setOnExceptionCallBack(Login.this);
						xUtilsPost.doPostRequest("EXMember.ashx",
								"login", STEXTValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 用户保存的信息回显
	 */
	private void LoadUserDateCustom() {
		// A reb of 1 means remember was on, so the password is refilled and the box checked;
		// otherwise only district and name come back, each defaulting to empty.
		if (cb_sp.getInt("reb", 0) == 1) {
			login_district.setText(cb_district.getString("reb_district", ""));
			login_name.setText(cb_name.getString("reb_name", ""));
			login_pwd.setText(cb_pwd.getString("reb_pwd", ""));
			cb_remenber.setChecked(true);
		} else {
			login_district.setText(cb_district.getString("reb_district", ""));
			login_name.setText(cb_name.getString("reb_name", ""));
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {

		// Closes the progress dialog opened by showRequestDialog for either action.
		mDialog.dismiss();
		String resultStr;
		try {
			// A decrypted ABNORMAL reply is only logged, and a decryption exception shows the
			// generic tishi message; in both cases nothing further runs.
			resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
				return;
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
			return;
		}


		JSONObject obj;
		try {
			obj = new JSONObject(resultStr);
			String RspCod = obj.getString("RspCod");
			// 000000 is success; 000002, 000003 and 000004 map to wrong credentials, unknown phone
			// and bad phone format, and any other code shows the generic message.
			switch (RspCod) {
			case "000000":
				// The same callback serves both requests: a searchUser success saves the profile
				// through SearchAnalyze, anything else is treated as the login reply.
				if(action.equals("searchUser")){
					SaveUserDateCustom();
					SearchAnalyze(obj);
				}else{
					 SaveUserDateCustom();
					 SaveUserDate(Phone, Pwd, M_district);
					
					// Only the first element of RspMsg is read; a missing key makes getString
					// throw, the outer catch takes it, and the navigation below is skipped.
					JSONObject jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);
					final String M_ID = jsonObj.getString("M_ID");
					final String M_NickName = jsonObj.getString("M_NickName");
					final String M_avatar = jsonObj.getString("M_avatar");
					final String M_isImprove = jsonObj.getString("M_isImprove");
					Map<String, String> map = new HashMap<String, String>();
					map.put("M_ID", M_ID);
					map.put("M_NickName", M_NickName);
					map.put("M_avatar", M_avatar);
					map.put("M_Phone", login_name.getText().toString());
					map.put("M_district", M_district);
					map.put("M_isImprove", M_isImprove);
					sp_info.add(map);
					
					// Issues the profile request before navigating; its reply comes back to this
					// method with action searchUser.
					getInfoData(M_ID);
					
					// An unfinished profile (0 or empty) opens Login_Info; a visitor launch opens
					// MainActivity; a non-visitor launch whose district still equals district1
					// just closes back to the caller, otherwise MainActivity starts and this
					// screen closes. Example: district1 empty and M_district 鄞州区 takes the last
					// path.
					if (M_isImprove.equals("0") || M_isImprove.equals("")) {
						Intent i = new Intent(getApplicationContext(),
								Login_Info.class);
						startActivity(i);
					} else {
						if (is_visitor) {
							Intent i = new Intent(getApplicationContext(),
									MainActivity.class);
							startActivity(i);
						} else {
							if (district1.equals(M_district)) {
								this.finish();
							} else {
								Intent i = new Intent(getApplicationContext(), MainActivity.class);
								startActivity(i);
								this.finish();
							}
						}
					}
					
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
				
			case "000002":
				Toast.makeText(this, "用户名或密码不正确", Toast.LENGTH_SHORT).show();
				break;
			
			case "000003":
				Toast.makeText(this, "手机号不存在", Toast.LENGTH_SHORT).show();
				break;
				
			case "000004":
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 保存当前的用户名、密码、所在地区
	 */
	private void SaveUserDateCustom() {
		// Runs on every login success, so an unchecked box at that moment clears stored name and
		// password; reb_district gets the resource string in both branches.
		if (cb_remenber.isChecked()) {
			editor.putString("reb_name", login_name.getText().toString());
			editor.commit();

			editor1.putString("reb_pwd", login_pwd.getText().toString());
			editor1.commit();

			editor2.putInt("reb", 1);
			editor2.commit();
			
			editor3.putString("reb_district", getString(R.string.yinzhou));
			editor3.commit();
		} else {
			editor.putString("reb_name", "");
			editor.commit();

			editor1.putString("reb_pwd", "");
			editor1.commit();

			editor2.putInt("reb", 0);
			editor2.commit();
			
			editor3.putString("reb_district", getString(R.string.yinzhou));
			editor3.commit();
		}

	}
	
	/**
	 * 获取用户详细信息
	 */
	private void getInfoData(String m_ID){
		// Without a connection no request is sent and only a message shows, so the profile is not
		// stored for this login.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showRequestDialog();
			// Action: searchUser
			String STEXTValue = "MID=" + m_ID;
			
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(Login.this);
			xUtilsPost.setOnIOAuthCallBackRequest(Login.this);
			xUtilsPost.setOnExceptionCallBack(Login.this);
			xUtilsPost.doPostRequest("EXMember.ashx",
					"searchUser", STEXTValue);
		} else {
			SPUtil.showMsg(this, "请检查网络");
		}

	}

	/**
	 * 保存登录过的用户名和密码
	 */
	private void SaveUserDate(String phone, String password, String district) {
		// password here is the MD5 value from Pwd, not the typed text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("M_district", district);
		map.put("M_Phone", phone);
		map.put("M_Pwd", password);
		sp_remenber.add(map);
	}

	/**
	 * 用户保存的信息回显
	 */
	private void LoadUserDate() {
		if (sp_remenber.get("isSave", false)) {
			String cphone = sp.get("M_Phone");
			String Pwd = sp.get("M_Pwd");
			String Dis = sp_info.get("M_district");
			if (!"".equals(cphone) || !"".equals(Pwd) || !"".equals(Dis)) {
				login_district.setText(Dis);
				login_name.setText(cphone);
				login_pwd.setText(Pwd);
				cb_remenber.setChecked(true);
			}
		}

	}
	
	/**
	 * 解析返回的数据
	 * @throws Exception
	 */
	private void SearchAnalyze(JSONObject obj) throws Exception{
		// M_Address is kept in M_Road and stored back under M_Address; M_Job, M_Email, M_Born,
		// M_Score, M_LastLogTime and M_RegTime go straight into the map without fields.
		JSONObject jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);

		M_Road = jsonObj.getString("M_Address");
		M_Years = jsonObj.getString("M_Years");
		M_Live = jsonObj.getString("M_Live");
		M_Marry = jsonObj.getString("M_Marry");
		M_Company = jsonObj.getString("M_Company");
		M_Gender = jsonObj.getString("M_Gender");
		M_Ethnic = jsonObj.getString("M_Ethnic");
		M_Education = jsonObj.getString("M_Education");
		M_Income = jsonObj.getString("M_Income");
		M_politicalStatus = jsonObj.getString("M_politicalStatus");
		M_jobTitle = jsonObj.getString("M_jobTitle");
		M_NickName = jsonObj.getString("M_NickName");
		M_perfession = jsonObj.getString("M_perfession");
		M_avatar = jsonObj.getString("M_avatar");
		M_AncestralHome = jsonObj.getString("M_AncestralHome");
		M_LiveAddress = jsonObj.getString("M_LiveAddress");
		M_Name = jsonObj.getString("M_Name");
		M_IdNum = jsonObj.getString("M_IdNum");

		Map<String, String> map = new HashMap<String, String>();
		map.put("M_IdNum", M_IdNum);
		map.put("M_Name", M_Name);
		map.put("M_NickName", M_NickName);
		map.put("M_Gender", M_Gender);
		map.put("M_Job", jsonObj.getString("M_Job"));
		map.put("M_Email", jsonObj.getString("M_Email"));
		map.put("M_Address", M_Road);
		map.put("M_Born", jsonObj.getString("M_Born"));
		map.put("M_Years", M_Years);
		map.put("M_Live", M_Live);
		map.put("M_Marry", M_Marry);
		map.put("M_Company", M_Company);
		map.put("M_Education", M_Education);
		map.put("M_Income", M_Income);
		map.put("M_Ethnic", M_Ethnic);
		map.put("M_Score", jsonObj.getString("M_Score"));
		map.put("M_LastLogTime", jsonObj.getString("M_LastLogTime"));
		map.put("M_RegTime", jsonObj.getString("M_RegTime"));
		map.put("M_politicalStatus", M_politicalStatus);
		map.put("M_jobTitle", M_jobTitle);
		map.put("M_perfession", M_perfession);
		map.put("M_avatar", M_avatar);
		map.put("M_AncestralHome", M_AncestralHome);
		map.put("M_LiveAddress", M_LiveAddress);

		// This is the only write to sp in this class.
		sp.add(map);

	
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// Network failures for both actions end here: the progress dialog closes and the failure
		// string is shown.
		mDialog.dismiss();
		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, the current field texts including the district label are saved at once;
		// when unchecked all four entries are cleared, with reb_district emptied, unlike
		// SaveUserDateCustom.
		if (cb_remenber.isChecked()) {
			editor.putString("reb_name", login_name.getText().toString());
			editor.commit();

			editor1.putString("reb_pwd", login_pwd.getText().toString());
			editor1.commit();

			editor2.putInt("reb", 1);
			editor2.commit();

			editor3.putString("reb_district", login_district.getText().toString());
			editor3.commit();
		} else {
			editor.putString("reb_name", "");
			editor.commit();

			editor1.putString("reb_pwd", "");
			editor1.commit();

			editor2.putInt("reb", 0);
			editor2.commit();

			editor3.putString("reb_district", "");
			editor3.commit();
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		mDialog = new Dialog(this);
		// The picker offers a single district, so the only valid index is 0.
		final String district[] = { "鄞州区" };
		int a;
		
		if (district1.equals(district[0])) {
			a = 0;
		} else {
			a = 0;
		}

		mDialog = BaseAlertDialog.createMyDialog(this, "地区",
				district, a, "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If no row was tapped, the first entry becomes the choice before saving.
						if (selectDistrict == null) {
							selectDistrict = "0";
							M_district = district[0];
						}

						try {
							
							login_district.setText(M_district);
							Map<String, String> map = new HashMap<String, String>();
							map.put("M_district", M_district);
							sp_remenber.add(map);
							sp_info.add(map);
							editor3.putString("reb_district", login_district.getText().toString());
							editor3.commit();
							// For non-visitor launches the visitor button is hidden while the
							// choice matches district1 and shown otherwise.
							if (!is_visitor) {
								if (district1.equals(M_district)) {
									visitor_btn.setVisibility(View.INVISIBLE);
								} else {
									visitor_btn.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records the tapped row; the confirm handler later saves whatever
						// M_district holds.
						selectDistrict = which + "";
						M_district = district[which];

					}
				});
		// Made non-cancelable, so back presses and outside touches do not dismiss it and only its
		// buttons close it.
		mDialog.show();
		mDialog.setCancelable(false);
		return mDialog;
	}

 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the back key so it never closes this screen; leaving goes through the back
		// button or a navigation path.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
