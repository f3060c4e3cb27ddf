/*
 * Shows one consultation record and its reply. onCreate builds the views, reads "C_Id" from the
 * launching intent and posts an encrypted "C_ID=..." request. The reply comes back through
 * getIOAuthCallBackRequest, which decrypts it and fills the content, reply and time views, or
 * closes the screen with a toast when the code is not a success. The button below sends users with
 * no stored M_ID to Login and signed-in users to AddConsultInfo. onResume calls onCreate again, so
 * each return to this screen inflates the layout again and resends the request.
 */
package com.galvonex.home.psychology;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.GetPsychlogy;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.publish.AddConsultInfo;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class ConsultDetails extends BaseActivity {

	private TextView time, content, Tcontent;
	private LinearLayout consult;
	private String C_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultdetail);
		initView();
		initData();
	}

	private void initData() {
		initBaseData(getResources().getString(R.string.details), this);
		C_Id = getIntent().getStringExtra("C_Id");
		getData();
	}

	private void getData() {
		showRequestDialog();
		// If the intent has no "C_Id" extra, Java string concatenation gives "C_ID=null".
		String STEXTValue = "C_ID=" + C_Id;
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		// Registering this activity for both callbacks routes a reply to getIOAuthCallBackRequest
		// and a network failure to throwException.
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXConsult.ashx", "getConsultInfo", STEXTValue);

	}

	private void initView() {
		initBaseView();
		time = (TextView) findViewById(R.id.consultdetail_time);
		consult = (LinearLayout) findViewById(R.id.consultdetail_btn);
		consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SPUtil spUtil = new SPUtil(ConsultDetails.this);
				String MID = spUtil.get("M_ID");
				// An empty M_ID in shared preferences means no member is signed in, so the login
				// screen opens with is_visitor "0". The onResume call below runs onCreate again
				// through the override.
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(ConsultDetails.this,
							Login.class, new String[][] { { "is_visitor", "0" } });
					onResume();
				} else {
					ToActivityUtil.toNextActivity(ConsultDetails.this,
							AddConsultInfo.class);
					finish();
				}
			}
		});
		content = (TextView) findViewById(R.id.consultdetail_content);
		Tcontent = (TextView) findViewById(R.id.consultdetail_Tcontent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		onCreate(null);
	}

	@Override
	public void throwException(HttpException ex, String result) {
		// Closes the progress dialog that getData opened, then finishes the screen with a
		// slide-out animation.
		mDialog.dismiss();
		finish();
		Toast.makeText(ConsultDetails.this, R.string.tishi, Toast.LENGTH_SHORT)
				.show();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	GetPsychlogy p;

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A decrypted value equal to "ABNORMAL" is only logged, and the views stay empty.
			if (resultStr.equals("ABNORMAL")) {

				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					// On success, RspMsg is an object with C_Content, C_Time and C_Tcontent. Each
					// "T" in the time is replaced by a space, so a date-time written as
					// "dateTtime" shows as "date time". The prefixed time goes only into p; the
					// view gets the bare time.
					case "000000":
						JSONObject jsonObj = obj.getJSONObject("RspMsg");
						p = new GetPsychlogy();
						String C_Content = jsonObj.getString("C_Content");
						String C_Time = jsonObj.getString("C_Time").replace(
								"T", " ");
						String C_Tcontent = jsonObj.getString("C_Tcontent");
						p.setcContent(C_Content);
						p.setcTime("发布时间：" + C_Time);
						p.setcTcontent(C_Tcontent);
						content.setText(C_Content);
						Tcontent.setText(C_Tcontent);
						time.setText(C_Time);
						break;
					// Any other code closes the screen with the same toast and animation as
					// throwException.
					default:// 查询失败
						finish();
						Toast.makeText(ConsultDetails.this, R.string.tishi,
								Toast.LENGTH_SHORT).show();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
