/*
 * Loads one protect-rights course item named by the "Pr_Id" extra and shows its title, body,
 * remark and date. initData posts the encrypted id to selectProtectRightsInfo, and
 * getIOAuthCallBackRequest fills the views from the first entry of the reply. A failure code, a
 * parse error or an HTTP failure closes the screen with a hint toast.
 */
package com.galvonex.home.rights;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学维权  权利课堂 消息详情
 */
public class CourseDetail extends BaseActivity {
	private TextView time;
	private LinearLayout consult;
	private String Pr_id;
	private TextView content;
	private TextView Tcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultdetail);
		// If the extra is absent, the concatenation in initData sends the text "null" as the id.
		Pr_id = getIntent().getStringExtra("Pr_Id");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		// Unlike the consultation detail, the time view stays visible here because the callback
		// fills it.
		time = (TextView) findViewById(R.id.consultdetail_time);
		consult = (LinearLayout) findViewById(R.id.consultdetail_btn);
		consult.setVisibility(View.GONE);

		content = (TextView) findViewById(R.id.consultdetail_content);
		Tcontent = (TextView) findViewById(R.id.consultdetail_Tcontent);
	}

	private void initData() {
		initBaseData(getResources().getString(R.string.details), this);
		showRequestDialog();
		// The parameter name here is spelled "Pr_id", while the intent extra is "Pr_Id".
		String STEXTValue = "Pr_id=" + Pr_id;
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXProtectRights.ashx", "selectProtectRightsInfo", STEXTValue);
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
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					// 可能出现的状态码
					switch (RspCod) {
					case "000000":// 平台成功
							// Only the first entry of RspMsg is used; an empty array throws and
							// the catch closes the screen.
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);	
							content.setText(jsonObj.getString("Pr_Title"));
							// Body and remark are joined into one text, with a remark label on its
							// own line between them.
							Tcontent.setText(jsonObj.getString("Pr_Content")
									+ "\n"
									+ "备注：" + "\n"
									+ jsonObj.getString("Pr_Mark"));
							// subSequence(0, 10) keeps the first ten characters of Pr_Time; a
							// shorter value throws and the screen closes.
							time.setText(jsonObj.getString("Pr_Time")
									.subSequence(0, 10));
						break;
					// 代表失败
					default:
						// Any code other than success closes the screen, as the HTTP failure path
						// in throwException does.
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
