/*
 * Collects a consultation question and a public or private choice, then posts it encrypted to the
 * server and closes on a success reply. onCreate lays out the views through initView, which also
 * attaches the submit handler, and then sets up the back-confirmation dialog and the header. On
 * submit, the handler reads the member id from the "Info" preferences, encodes the question and
 * encrypts the form string. It posts that string through a new XUtilsPost bound to this activity,
 * and the reply comes back in getIOAuthCallBackRequest.
 */
package com.galvonex.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class AddConsultInfo extends BaseActivity {

	private EditText content;

	private CheckBox cb_public;
	private Button offer;
	/** 是否公开，0：公开，1：不公开 */
	private String strPublic = "0";

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_consult);
		initView();
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = BaseAlertDialog.createNormaltDialog(
						AddConsultInfo.this, "提示", "放弃将不保存编辑内容",
						"放弃编辑", "继续编辑",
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
		txtTitle.setText("发布心理咨询");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initBaseView();
		content = (EditText) findViewById(R.id.publish_consult_content);
		content.setHint(R.string.message_title_hint);
		cb_public = (CheckBox) findViewById(R.id.publish_consult_public);
		offer = (Button) findViewById(R.id.publish_consult_offer);
		offer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String C_Content = content.getText().toString();
				// Falls back to an empty string when no id is stored, and it is sent without
				// encoding.
				String M_ID = getSharedPreferences("Info", Context.MODE_PRIVATE)
						.getString("M_ID", "");
				// Only an empty question is rejected; the public choice needs no check.
				if ("".equals(C_Content)) {
					Toast.makeText(getApplicationContext(), "请填写咨询问题",
							Toast.LENGTH_SHORT).show();
				} else {
					showRequestDialog();
					// Checked means public "0" and unchecked means private "1". The value is set
					// again on every submit, so an earlier choice never carries over.
					if (cb_public.isChecked()) {
						strPublic = "0";
					} else {
						strPublic = "1";
					}

					// Only the content is percent-encoded, so an "&" or "=" the user types cannot
					// split the form string. MID and C_Public go in as they are.
					String STEXTValue = "MID=" + M_ID + "&C_Content="
							+ Uri.encode(C_Content) + "&C_Public=" + strPublic;
					STEXTValue = EncryptUtil.requestSecret(STEXTValue);
					XUtilsPost xUtilsPost = new XUtilsPost(AddConsultInfo.this);
					xUtilsPost.setOnIOAuthCallBackRequest(AddConsultInfo.this);
					xUtilsPost.setOnExceptionCallBack(AddConsultInfo.this);
					xUtilsPost.doPostRequest("EXConsult.ashx",
							"addConsultInfo", STEXTValue);
				}
			}
		});
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An "ABNORMAL" result only logs; no toast is shown, and the screen stays open.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String RspCod = jsonObject.getString("RspCod");
					// Only "000000" is handled, with a success toast and finish. Any other code
					// falls through silently and leaves the screen open with the text intact.
					switch (RspCod) {
					case "000000":
						Toast.makeText(getApplicationContext(), "发布成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						break;
					}
				} catch (Exception e) {
					Toast.makeText(AddConsultInfo.this, R.string.failure,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(AddConsultInfo.this, R.string.failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Discard path from the confirmation dialog: closes without sending, using the reverse of the
	 * success animation.
	 */
	protected void setDialog() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
