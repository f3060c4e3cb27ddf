/*
 * Sets a new password for the phone number passed in the "phone" intent extra. The OK button
 * validates both fields and hashes the new password with MD5. It rejects the password when the
 * hash equals the value saved under M_Pwd; otherwise it AES-encrypts the hash and posts it with
 * the phone number. A success reply clears the saved login data and opens Login, while network
 * errors go to throwException.
 */
package com.galvonex.my.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class NewPwd extends BaseActivity {
	private ImageButton btn_back;
	private EditText edit_pwd,edit_pwdCon;
	private Button btn_ok;
	
	private String ResetPwd_Phone = "";//重置密码手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_newpwd);
		// getStringExtra returns null when the extra is absent. In that case the equals check in
		// the OK handler throws, and the catch there only prints it.
		ResetPwd_Phone = getIntent().getStringExtra("phone");
		initView();
	}
	
	private void initView(){
		btn_back = (ImageButton) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		edit_pwd = (EditText) findViewById(R.id.newpwd_pwd);
		edit_pwdCon = (EditText) findViewById(R.id.newpwd_pwdCon);	
		btn_ok = (Button) findViewById(R.id.newpwd_btn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					String Pwd=edit_pwd.getText().toString(); //新密码
					String PwdCon=edit_pwdCon.getText().toString(); //确认密码
					/*用户登录密码*/
					SharedPreferences sp = getSharedPreferences("Remenber", Context.MODE_PRIVATE);
					String ResetPwd = sp.getString("M_Pwd", "");//用户登录密码
					// The hash is computed once and used twice: it is compared with the saved
					// M_Pwd value and, if accepted, AES-encrypted for the request.
					String PwdMd5 =EncryptUtil.md5Encrypt(Pwd);
					/**验证*/
					if(!"".equals(Pwd)&&!"".equals(PwdCon)){
						if(ResetPwd_Phone.equals("")){
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
							finish();
						}else if(Pwd.length()<6){
							Toast.makeText(getApplicationContext(), "密码至少6位", Toast.LENGTH_SHORT).show();
						}else if(!Pwd.equals(PwdCon)){
							Toast.makeText(NewPwd.this, "两次密码输入不一样", Toast.LENGTH_SHORT).show();
						}else if(PwdMd5.equals(ResetPwd)){
							Toast.makeText(NewPwd.this, "不能与登录密码一样", Toast.LENGTH_SHORT).show();
						}else{
							showRequestDialog();
							Pwd=EncryptUtil.aesEncrypt(PwdMd5);
							// The body is a query-style string that requestSecret transforms
							// before sending; the action updateNewPWD selects the operation on
							// EXMember.ashx.
							String STEXTValue="M_Phone="+ResetPwd_Phone+"&M_NewPwd="+Pwd+"&random="+EncryptUtil.keyString;
							STEXTValue=EncryptUtil.requestSecret(STEXTValue);
							XUtilsPost xUtilsPost=new XUtilsPost(NewPwd.this);
							xUtilsPost.setOnIOAuthCallBackRequest(NewPwd.this);
							xUtilsPost.setOnExceptionCallBack(NewPwd.this);
							xUtilsPost.doPostRequest("EXMember.ashx", "updateNewPWD",STEXTValue);
						}
					}else{
						Toast.makeText(getApplicationContext(), "请填写完整", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					String RspCod = new JSONObject(resultStr).getString("RspCod");
					switch (RspCod) {
						case "000000":
							SharedPreferences sp = getSharedPreferences("Remenber", Context.MODE_PRIVATE);
							// The whole "Remenber" preferences file is cleared before Login opens
							// with is_visitor set to "1".
							sp.edit().clear().commit();//清空原有登录信息
							ToActivityUtil.toNextActivity(NewPwd.this, Login.class, new String[][] { { "is_visitor", "1" } });
							finish();
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							break;
						// Other response codes keep the screen open and show no message.
						default:
							break;
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request errors dismiss the dialog and show the generic failure text.
	 */
	@Override
	public void throwException(HttpException ex,String msg) {
		mDialog.dismiss();
		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
	}

}
