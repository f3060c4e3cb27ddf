/*
 * Lets the user post a small wish with a title, content, contact phone and optional remark, with
 * the phone pre-filled from saved preferences. onCreate reads the saved phone before initView so
 * the phone field can be filled. It then wires the back-confirmation dialog and the submit
 * handler, which validates the input, encrypts a form string and posts it. This activity registers
 * itself on a new XUtilsPost, so replies arrive in getIOAuthCallBackRequest and HTTP failures in
 * throwException. A TextWatcher turns the phone text red while it is longer than 11 characters.
 */
package com.galvonex.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class AddDesire extends BaseActivity implements IOAuthCallBackRequest,
		ExceptionCallBack {

	private EditText titleD;
	private EditText content;
	private EditText phone;
	private EditText remark;
	private Button offer;
	private Dialog dialog = null;
	private SPUtil sp_remenber;
	private String m_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_desire);
		// 读取保存的手机号
		sp_remenber = new SPUtil(AddDesire.this, "Remenber",
				Context.MODE_PRIVATE);
		// Must come before initView, which writes m_phone into the phone field.
		m_phone = sp_remenber.get("M_Phone");
		initView();
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = BaseAlertDialog.createNormaltDialog(AddDesire.this,
						"提示", "放弃将不保存编辑内容", "放弃编辑", "继续编辑",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setDialog();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				dialog.show();
				dialog.setCancelable(false);
			}
		});

		txtTitle.setText("小微心愿");
		// Read once when the screen is created; the click handler captures this value, so it stays
		// the same while the screen is open.
		String Mid = new SPUtil(AddDesire.this).get("M_ID");
		offer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String D_Title = titleD.getText().toString();
				String D_Content = content.getText().toString();
				String D_Phone = phone.getText().toString();
				String Remark = remark.getText().toString();

				// Title, content and phone are required, but the remark may be empty. The phone
				// must also pass AppUtil.isMobileNO after trimming.
				if (!"".equals(D_Title) && !"".equals(D_Content)
						&& !"".equals(D_Phone)) {
					if (!AppUtil.isMobileNO(D_Phone.trim())) {
						Toast.makeText(AddDesire.this, "格式不对",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							showRequestDialog();
							// Title, content and remark are percent-encoded so user text cannot
							// add extra form fields, while MID and the phone go in as they are.
							String STEXTValue = "MID=" + Mid + "&D_Title="
									+ Uri.encode(D_Title) + "&D_Content=" + Uri.encode(D_Content)
									+ "&D_Phone=" + D_Phone + "&Remark="
									+ Uri.encode(Remark);
							STEXTValue = EncryptUtil
									.requestSecret(STEXTValue);
							XUtilsPost xUtilsPost = new XUtilsPost(
									AddDesire.this);
							xUtilsPost.setOnIOAuthCallBackRequest(AddDesire.this);
							xUtilsPost.setOnExceptionCallBack(AddDesire.this);
							xUtilsPost.doPostRequest(
									"EXDesire.ashx", "addDesireInfo",
									STEXTValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(AddDesire.this, "请填写完整", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

	}

	private void initView() {
		initBaseView();
		titleD = (EditText) findViewById(R.id.publish_desire_title);
		titleD.setHint(R.string.desire_title_hint);
		content = (EditText) findViewById(R.id.publish_desire_content);
		content.setHint(R.string.desire_content_hint);
		phone = (EditText) findViewById(R.id.publish_desire_phone);
		// 获取用户手机号码
		phone.setText(m_phone);
		// 超过11位时号码显示为红色
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Kept in charSequence for afterTextChanged, which runs after this method for the
				// same edit, so the field is set before it is read. The listener is added after
				// the prefill setText, so the prefill does not trigger it.
				charSequence = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 12 characters turn the text red and 11 or fewer keep it black. Only
				// the colour changes; submitting depends on the isMobileNO check.
				if (charSequence.length() > 11) {
					phone.setTextColor(Color.RED);
				} else {
					phone.setTextColor(Color.BLACK);
				}
			}
		});
		remark = (EditText) findViewById(R.id.publish_desire_remark);
		offer = (Button) findViewById(R.id.publish_desire_offer);
	}

	CharSequence charSequence;

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try{
			String resultStr = EncryptUtil.decryptSecret(result);
			if(resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String RspCod = jsonObject.getString("RspCod");
					// "000000" shows success and finishes. "000005" shows the phone-mismatch
					// toast, clears the phone field and keeps the screen open for a new number.
					// Any other code does nothing.
					switch (RspCod) {
						case "000000":
							Toast.makeText(getApplicationContext(), "发布成功",
									Toast.LENGTH_SHORT).show();
							finish();
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
							break;
						case "000005":
							Toast.makeText(getApplicationContext(), "手机号码与用户不匹配",
									Toast.LENGTH_SHORT).show();
							phone.setText("");
							break;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "服务器开小差了",
							Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception e){
			Toast.makeText(getApplicationContext(), "服务器开小差了",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Discard path from the confirmation dialog: closes without sending and slides out to the
	 * right.
	 */
	protected void setDialog() {
		finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Any HTTP failure dismisses the progress dialog and closes the screen, so the typed text is
	 * lost. It uses the same slide as discarding.
	 */
	@Override
	public void throwException(HttpException ex, String action) {
		mDialog.dismiss();
		finish();
		Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
