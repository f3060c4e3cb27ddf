/*
 * Loads one legal-aid consultation named by the "Aid_Id" extra and shows its question and reply.
 * onCreate reads the id, initView hides the time and consult views, and initData posts the
 * encrypted id to getLegalAidListById. The answer arrives in getIOAuthCallBackRequest; an HTTP
 * failure arrives in throwException, which closes the screen with a toast.
 */
package com.galvonex.home.rights;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/** 维权宝  咨询详情
 */
public class AskDetail extends BaseActivity {
	private TextView time;
	private LinearLayout consult;
	private TextView content;
	private String Aid_Id;
	private GetPsychlogy p;
	private TextView Tcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultdetail);
		// If the extra is absent, the concatenation in initData sends the text "null" as the id.
		Aid_Id = getIntent().getStringExtra("Aid_Id");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();

		time = (TextView) findViewById(R.id.consultdetail_time);
		time.setVisibility(View.GONE);
		consult = (LinearLayout) findViewById(R.id.consultdetail_btn);
		consult.setVisibility(View.GONE);

		content = (TextView) findViewById(R.id.consultdetail_content);
		Tcontent = (TextView) findViewById(R.id.consultdetail_Tcontent);

	}

	private void initData() {
		initBaseData(getResources().getString(R.string.details), this);
		// The dialog is dismissed at the start of both callbacks.
		showRequestDialog();
		String STEXTValue = "Aid_Id=" + Aid_Id;
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXLegalAid.ashx", "getLegalAidListById", STEXTValue);
	}

	@Override
	public void throwException(HttpException ex, String result) {
		mDialog.dismiss();
		finish();
		Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * 解决接口回调
	 */
	public void getIOAuthCallBackRequest(String result, final String action) {
		mDialog.dismiss();
		try {
			result = EncryptUtil.decryptSecret(result);
			if (result.equals("ABNORMAL")) {
				// This result only logs; the dialog is gone and the text views stay empty.
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					// 可能出现的状态码
					switch (RspCod) {
					case "000000":// 平台成功
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							// Only the first entry of RspMsg is shown; an empty array throws and
							// the catch closes the screen.
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							content.setText("问："+jsonObj.getString("Aid_Info"));
							// org.json's getString returns the text "null" for a JSON null, so an
							// unanswered question shows just the answer prefix.
							if (jsonObj.getString("Aid_Reply").equals("null")) {
								Tcontent.setText("答：");
							} else {
								Tcontent.setText("答："+jsonObj.getString("Aid_Reply"));
							}
						break;
					// 代表失败
					default:
						// Any code other than success closes the screen with the generic hint
						// toast.
						finish();
						Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
					}
				} catch (Exception e) {
					finish();
					Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		} catch (Exception e) {
			finish();
			Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
