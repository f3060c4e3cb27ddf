/*
 * Requests a verification code for a phone number, then moves on to NewPwd with that number once
 * the typed code matches. onClick checks the input and calls getData, which encrypts the request
 * and posts it through XUtilsPost. The reply arrives in getIOAuthCallBackRequest, which stores the
 * returned code and starts a TimeCount that locks the code button. The next-step check reads Code
 * and codePhone, so it can only pass after a successful reply.
 */
package com.galvonex.my.info;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class ResetPwd extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private Button btn_next;
	private Button btn_code;
	private EditText phone, edit_code;
	private String M_Phone;
	private String STEXTValue = "";
	/**
	 * Holds the code from the last accepted reply. The next-step check refuses an empty typed
	 * code, so an empty Code can never match.
	 */
	private String Code = "";
	/**
	 * The number the last request was sent for. It lets the next step refuse a number edited after
	 * the code was requested.
	 */
	private String codePhone = "";
	private TimeCount tc;// 计时器
	/**
	 * The number from the base-class store. When it is non-empty, codes may only be requested for
	 * that exact number.
	 */
	private String localPhone;

	/**
	 * Read from its own preferences file and shown only; tapping the field just shows a toast.
	 */
	private String M_district;// 地区
	private TextView district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_resetpwd);
		SharedPreferences sp = getSharedPreferences("cb_checked_district",
				Activity.MODE_PRIVATE);
		M_district = sp.getString("reb_district", "");
		localPhone = this.sp.get("M_Phone");
		initView();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.back);
		btn_next = (Button) findViewById(R.id.resetnext_btn);
		btn_next.setOnClickListener(this);
		district = (TextView) findViewById(R.id.resetpwd_district);
		district.setOnClickListener(this);
		district.setText(M_district);
		phone = (EditText) findViewById(R.id.resetpwd_txt1);
		edit_code = (EditText) findViewById(R.id.resetpwd_code);
		btn_code = (Button) findViewById(R.id.resetpwd_btn_getCode);
		btn_code.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Both inputs are read on every click, even for back. getData later uses the M_Phone
		// field.
		M_Phone = phone.getText().toString();
		String M_Code = edit_code.getText().toString();
		switch (arg0.getId()) {
		case R.id.back:
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.resetpwd_btn_getCode:

			if (TextUtils.isEmpty(M_Phone)) {
				Toast.makeText(ResetPwd.this, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (!(AppUtil.isMobileNO(M_Phone))) {
				Toast.makeText(ResetPwd.this, "格式不对", Toast.LENGTH_SHORT).show();
			} else if (!("".equals(localPhone))) {
				if (localPhone.equals(M_Phone)) {
					getData();
				} else {
					Toast.makeText(ResetPwd.this, "手机号与登录时不一致",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				getData();
			}
			break;
		case R.id.resetnext_btn:

			if (!("".equals(M_Phone)) && !("".equals(M_Code))) {
				// Both the code and the number must match. If a code was requested for number A
				// and the field now says B, codePhone is still A and the step is refused.
				if (Code.equals(M_Code) && M_Phone.equals(codePhone)) {
					Intent i_next = new Intent(this, NewPwd.class);
					i_next.putExtra("phone", M_Phone);
					startActivity(i_next);
					// Finishing here means back from NewPwd does not return to this screen.
					this.finish();
					this.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Toast.makeText(getApplicationContext(), "验证码不正确",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请填写完整",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.resetpwd_district:
			Toast.makeText(ResetPwd.this, "请返回选择地区", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}

	}
	
	private void getData() {
		showRequestDialog();
		// Clears the old code before the new request, so a code from an earlier number cannot pass
		// while this one is pending. codePhone is set now, not when the reply arrives.
		Code = "";
		codePhone = M_Phone;
		STEXTValue = "M_phone=" + M_Phone;
		// The whole form-style payload is encrypted as one string before it is posted to the
		// getVerificationCode action.
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(ResetPwd.this);
		// This activity receives both the result callback and the error callback, and each of them
		// dismisses the dialog shown above.
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXMember.ashx",
				"getVerificationCode", STEXTValue);

	}


	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			// The reply is decrypted first. The "ABNORMAL" result is only logged and leaves the
			// state unchanged.
			String result_ = EncryptUtil.decryptSecret(result);
			if (result_.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result_);
					String RspCod = obj.getString("RspCod");
					// Maps the response code to a branch. Any other code leaves i at -1, so no
					// case runs and the user sees nothing.
					int i = -1;
					switch (RspCod) {
					case "000000":
						i = 0;
						break;
					case "000100":
						i = 1;
						break;
					}
					switch (i) {
					case 0:
						tc = new TimeCount(60000, 1000);
						tc.start();
						// RspMsg carries the code itself, which onClick compares locally.
						Code = obj.getString("RspMsg");
						
						
						break;
					case 1:
						Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT)
								.show();
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void throwException(HttpException ex, String str) {
		mDialog.dismiss();
		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();

	}

		/**
		 * Runs for 60000 ms in 1000 ms steps. Each tick disables btn_code and shows the whole
		 * seconds left (45500 ms shows 45); onFinish re-enables it.
		 */
		class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
	
		@SuppressWarnings("deprecation")
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新验证");
			btn_code.setBackgroundDrawable(getResources().getDrawable(
					R.mipmap.code2));
			btn_code.setClickable(true);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTick(
				long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			btn_code.setBackgroundDrawable(getResources().getDrawable(
					R.mipmap.getcode));
			btn_code.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}

	
}
