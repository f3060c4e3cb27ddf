/*
 * Runs the account sign-up screen: it collects name, ID number, nickname, phone, SMS code and
 * password, checks them locally, and posts encrypted requests to EXMember.ashx. Every click goes
 * through one onClick. A code request records the phone number, and its successful reply stores
 * the returned code and starts a 60-second countdown on the code button. A registerUser request is
 * sent only once the typed code equals the stored code and the phone equals the number the code
 * was requested for. Replies arrive in getIOAuthCallBackRequest, which branches on action and
 * RspCod, and a network failure closes the screen through throwException.
 */
package com.galvonex.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.IDNumDistinguish;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView btn_log;
	private Button btn_reg;
	private Button btn_getCode;
	private EditText name;
	private EditText IDNum;
	private EditText nickname;
	private EditText phone;
	private EditText pwd , confirmPwd;

	/**
	 * Created anew on each successful code request; it keeps the code button disabled while it
	 * runs.
	 */
	TimeCount tc;
	private EditText phoneCode;
	private TextView district;
	private String M_district;
	/**
	 * Shared by both text watchers: whichever field changed last writes its text here, and its
	 * afterTextChanged reads it straight back.
	 */
	CharSequence charSequence;
	
	/**
	 * Preferences file "codePhone", holding the phone number for which the latest code was
	 * requested.
	 */
	private SPUtil sp_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register);
		// The district label shows this fixed string; tapping it only shows a hint and never
		// changes it.
		M_district = getString(R.string.yinzhou);
		sp_code = new SPUtil(this, "codePhone", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.register_imb_back);
		district = (TextView) findViewById(R.id.register_district);
		district.setText(M_district);
		btn_log = (TextView) findViewById(R.id.register_btn_log);
		btn_reg = (Button) findViewById(R.id.register_btn_reg);
		btn_getCode = (Button) findViewById(R.id.register_btn_getCode);
		name = (EditText) findViewById(R.id.register_name);
		IDNum = (EditText) findViewById(R.id.register_IDNum);
		IDNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				charSequence = arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// More than 18 characters turns the ID red, so 19 characters show red and 18 show
				// black; the text is never cut.
				if (charSequence.length() > 18) {
					IDNum.setTextColor(Color.RED);
				} else {
					IDNum.setTextColor(Color.BLACK);
				}
			}
		});
		nickname = (EditText) findViewById(R.id.register_nickname);
		
		phone = (EditText) findViewById(R.id.register_phone);
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				charSequence = arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Same colouring rule for the phone, with 11 characters as the limit.
				if (charSequence.length() > 11) {
					phone.setTextColor(Color.RED);
				} else {
					phone.setTextColor(Color.BLACK);
				}
			}
		});
		phoneCode = (EditText) findViewById(R.id.register_Code);
		pwd = (EditText) findViewById(R.id.register_pwd);
		confirmPwd = (EditText) findViewById(R.id.register_confirmPwd);
		
		btn_back.setOnClickListener(this);
		btn_log.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		district.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All fields are read and the ID is validated on every click, including back and district,
		// though only the code and register branches use the values.
		String M_Phone = phone.getText().toString();
		String M_Pwd = pwd.getText().toString();
		String M_NickName = nickname.getText().toString().trim();
		String M_Name = name.getText().toString().trim();
		String M_IdNum = IDNum.getText().toString().trim();		
				
		// A non-empty result is shown as the error message, and an empty result lets registration
		// go ahead.
		String retultId = IDNumDistinguish.IDCardValidate(M_IdNum).trim();
		String M_Code = phoneCode.getText().toString().trim();

		SPUtil sp = new SPUtil(this);
		// Reads the code saved under M_CodeReg; the callback writes that key when a code request
		// succeeds.
		String code = sp.get("M_CodeReg").trim();
		String codePhone = sp_code.get("codePhone");

		switch (v.getId()) {

		case R.id.register_imb_back:
			ToActivityUtil.toNextActivity(Register.this, Login.class,
					new String[][] { { "is_visitor", "0" } });
			finish();
			break;

		case R.id.register_btn_getCode:

			if (TextUtils.isEmpty(M_Phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!AppUtil.isMobileNO(M_Phone)) {
				Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
			} else {
				// remember which phone number the code was requested for
				Map<String, String> map = new HashMap<>();
				map.put("codePhone", M_Phone);
				sp_code.add(map);
				showRequestDialog();
				String STEXTValue = "M_phone=" + M_Phone;
				// The whole query string is encrypted before posting, and the reply is decrypted
				// in the callback.
				STEXTValue = EncryptUtil.requestSecret(STEXTValue);
				XUtilsPost xUtilsPost = new XUtilsPost(this);
				xUtilsPost.setOnIOAuthCallBackRequest(this);
				xUtilsPost.setOnExceptionCallBack(this);
				xUtilsPost.doPostRequest("EXMember.ashx",
						"getVerificationCode", STEXTValue);
			}
			break;
		case R.id.register_btn_log:
			ToActivityUtil.toNextActivity(Register.this, Login.class,
					new String[][] { { "is_visitor", "0" } });
			finish();
			break;
		case R.id.register_btn_reg:
			// Phone, password and confirmation are not trimmed, so whitespace alone counts as
			// filled in.
			if ("".equals(M_Phone) || "".equals(M_Code) || "".equals(M_Pwd) || "".equals(confirmPwd.getText().toString()) || 
					"".equals(M_NickName) || "".equals(M_Name)) {
				SPUtil.showMsg(Register.this, "请填写完整");
			} else {				
				// Checks run in a fixed order: ID length, password length, password match, code,
				// code phone, then the full ID validation. Only the first failure is reported.
				if (M_IdNum.length() != 18) {
					SPUtil.showMsg(Register.this, "身份证格式不正确");
				} else {
					if (M_Pwd.length() < 6) {
						SPUtil.showMsg(Register.this, "密码至少6位");
					} else {
						if (confirmPwd.getText().toString().equals(M_Pwd)) {
							if (!code.equals(M_Code)) {
								SPUtil.showMsg(Register.this, "验证码不正确");
							} else {
								// Rejects a code that was obtained for one number and is now used
								// with another.
								if (!codePhone.equals(M_Phone)) {
									SPUtil.showMsg(Register.this, "验证码错误");
								} else {
									
									if (!retultId.equals("")) {
										Toast.makeText(getApplicationContext(), retultId, Toast.LENGTH_SHORT).show();
									} else {
										try {
											showRequestDialog();
											// The password is MD5-hashed and then AES-encrypted,
											// so the typed password is never placed in the body.
											M_Pwd = EncryptUtil.aesEncrypt(EncryptUtil.md5Encrypt(M_Pwd));
											// Nickname and name are URI-encoded so that characters
											// such as & or = cannot break the key=value pairs.
											String STEXTValue = "M_Phone="
													+ M_Phone + "&M_Pwd="
													+ M_Pwd + "&M_NickName="
													+ Uri.encode(M_NickName) + "&M_Name="
													+ Uri.encode(M_Name) + "&M_IdNum="
													+ M_IdNum + "&random="
													+ EncryptUtil.keyString;
											STEXTValue=EncryptUtil.requestSecret(STEXTValue);
											XUtilsPost xUtilsPost = new XUtilsPost(
													this);
											xUtilsPost
													.setOnIOAuthCallBackRequest(this);
											xUtilsPost
													.setOnExceptionCallBack(this);
											xUtilsPost.doPostRequest(
													"EXMember.ashx",
													"registerUser", STEXTValue);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						} else {
							SPUtil.showMsg(Register.this, "俩次密码输入不一样");
						}

					}
				}
			}
			break;
		case R.id.register_district:
			Toast.makeText(this, "请返回选择地区", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The dialog was shown before either request, so it is dismissed before the reply is
		// parsed.
		mDialog.dismiss();
		try {
			result = EncryptUtil.decryptSecret(result);
			// ABNORMAL means decryption failed; only a log line is printed and no toast is shown.
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {			 
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					// RspCod values not listed here fall through and show nothing.
					switch (RspCod) {
					case "000000":
						// The action name tells which request this reply answers.
						if (action.equals("getVerificationCode")) {
							// Runs for 60000 ms and ticks every 1000 ms, giving about 60 button
							// updates.
							tc = new TimeCount(60000, 1000);
							tc.start();
							// On success RspMsg carries the verification code itself, which is
							// stored for the local comparison in onClick.
							String Code = obj.getString("RspMsg");
							SharedPreferences sp = getSharedPreferences(
									"Info", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("M_CodeReg", Code);
							editor.commit();
						} else {
							Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT)
									.show();
							ToActivityUtil.toNextActivity(Register.this,
									Login.class,
									new String[][] { { "is_visitor", "0" } });
							finish();
						}
						break;
					case "000005":
						Toast.makeText(getApplicationContext(), "手机号已存在",
								Toast.LENGTH_SHORT).show();
						break;
					case "000100":
						Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						break;
					case "000004":
						Toast.makeText(getApplicationContext(), "手机格式不正确",
								Toast.LENGTH_SHORT).show();
						break;
					case "000010":
						Toast.makeText(getApplicationContext(), "身份证已存在",
								Toast.LENGTH_SHORT).show();
						break;
					case "999999":
						Toast.makeText(getApplicationContext(), "服务器开小差了",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "服务器开小差了",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), "服务器开小差了", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Any transport error closes the screen and shows the generic tip, instead of leaving the
		// form open for a retry.
		mDialog.dismiss();
		finish();
		Toast.makeText(Register.this, R.string.tishi, Toast.LENGTH_SHORT)
				.show();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}

	/**
	 * Countdown that drives the code button between its waiting state and its retry state.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the retry label and image and makes the button clickable again.
			btn_getCode.setText("重新验证");
            btn_getCode.setBackgroundDrawable(getResources().getDrawable(
           			  R.mipmap.code2));
			btn_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getCode.setClickable(false);
			btn_getCode.setBackgroundDrawable(getResources().getDrawable(
           			  R.mipmap.getcode));
			// Integer division drops the remainder, so 59999 ms left shows "59" seconds.
			btn_getCode.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}
}
