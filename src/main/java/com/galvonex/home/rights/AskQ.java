/*
 * Lets a member submit a new legal-aid question. onClick rejects an empty text, URL-encodes it,
 * adds the inherited member id MID, encrypts the pair and posts it to addLegalAid.
 * getIOAuthCallBackRequest closes the screen only when the reply carries the success code.
 */
package com.galvonex.home.rights;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

/**
 * 维权宝   发起问题
 */
public class AskQ extends BaseActivity implements View.OnClickListener {
	private EditText content;
	private CheckBox cb_public;
	private Button offer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_consult);
		initView();
		initBaseData("发布维权咨询", this);
	}

	private void initView() {
		initBaseView();
		content = (EditText) findViewById(R.id.publish_consult_content);
		content.setHint("请具体描述您要咨询的问题");
		cb_public = (CheckBox) findViewById(R.id.publish_consult_public);
		// The checkbox is hidden and its state is never read, so no public flag is sent.
		cb_public.setVisibility(View.GONE);
		offer = (Button) findViewById(R.id.publish_consult_offer);
		offer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_consult_offer:
			String aid_Info = content.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text is sent.
			if ("".equals(aid_Info)) {
				Toast.makeText(getApplicationContext(), "请填写咨询问题", Toast.LENGTH_SHORT).show();
			} else {
				showRequestDialog();
				// Uri.encode escapes & and = in the question so they cannot split the parameter
				// string; MID is appended without encoding.
				String STEXTValue = "aid_Info=" + Uri.encode(aid_Info) + "&aid_MemberId=" + MID;
				STEXTValue = EncryptUtil.requestSecret(STEXTValue);
				XUtilsPost xUtilsPost = new XUtilsPost(this);
				xUtilsPost.setOnIOAuthCallBackRequest(this);
				xUtilsPost.setOnExceptionCallBack(this);
				xUtilsPost.doPostRequest("EXLegalAid.ashx", "addLegalAid", STEXTValue);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 解决接口回调
	 */
	public void getIOAuthCallBackRequest(String result, final String action) {
		mDialog.dismiss();
		try {
			result = EncryptUtil.decryptSecret(result);
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					// 可能出现的状态码
					switch (RspCod) {
					case "000000":
						Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
					// Other codes do nothing: the dialog is already dismissed and the screen stays
					// open so the member can resubmit.
					default:
						break;
					}
				} catch (Exception e) {
					// Parse errors and decryption errors both end in the failure toast, with the
					// typed text kept.
					Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
		}
	}
}
