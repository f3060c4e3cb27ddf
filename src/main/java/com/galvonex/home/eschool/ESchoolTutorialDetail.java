/*
 * Shows one tutorial class, looked up by the class_type and class_address intent extras, and lets
 * the user call it or enroll. The fetch runs in onResume, so the details reload whenever the
 * screen comes back; the callback fills the texts and stores class_phone and class_id, which both
 * click handlers read. The enroll button asks for confirmation, then opens ESchoolTutorialEnroll
 * with class_id, class_phone and the address as zone. A failed request, a non-success code or a
 * parse error shows a message and closes the screen.
 */
package com.galvonex.home.eschool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//电子学校：托班详情
public class ESchoolTutorialDetail extends BaseActivity {

	private TextView name, content, time, address, checkin, phoneTxt;
	private LinearLayout phoneView;
	/**
	 * class_phone and class_id are set only by a successful reply; class_type and class_address
	 * come from the intent.
	 */
	private String class_type, class_address, class_phone, class_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desiredetail);
		class_address = getIntent().getStringExtra("class_address");
		class_type = getIntent().getStringExtra("class_type");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		initBaseView();
		name = (TextView) findViewById(R.id.desiredetail_title);
		name.setVisibility(View.GONE);
		phoneView = (LinearLayout) findViewById(R.id.phone);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		checkin = (TextView) findViewById(R.id.getDesire);
		content = (TextView) findViewById(R.id.desiredetail_content);
		time = (TextView) findViewById(R.id.desiredetail_time);
		address = (TextView) findViewById(R.id.desiredetail_address);
		address.setVisibility(View.VISIBLE);
		phoneTxt.setText("拨打");
		phoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in without placing the call,
				// and this screen then finishes.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ class_phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			}
		});
		checkin.setText("报名");
		checkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wrapper gives the dialog the Holo Light theme whatever the activity theme
				// is.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(ESchoolTutorialDetail.this,
								android.R.style.Theme_Holo_Light));
				builder.setTitle("提示")
						.setMessage("确定报名吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// 进入报名页面
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Each String pair is passed as a key and a value, so the
										// enroll screen reads class_id, class_phone and zone; zone
										// carries the address from the intent, not the one in the
										// reply.
										ToActivityUtil
												.toNextActivity(
														ESchoolTutorialDetail.this,
														ESchoolTutorialEnroll.class,
														new String[] {
																"class_id",
																class_id },
														new String[] {
																"class_phone",
																class_phone },
														new String[] {
																"zone",
																class_address });
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
				builder.setCancelable(false);
			}
		});
	}

	private void initData() {
		// Opens the progress dialog that the callback dismisses as its first step.
		showRequestDialog();
		HashMap<String, String> hashmap = new HashMap<>();
		String[] array = { "class_type", "class_address" };
		hashmap.put("class_type", class_type);
		hashmap.put("class_address", class_address);
		doPost("EXTutorialClass.ashx", "getTutorialClassInfo", hashmap, array);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The progress dialog from initData is closed whatever the outcome.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {// 解密失败
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(resultStr);// 解密后的数据
				String RspCod = obj.getString("RspCod");
				switch (RspCod) {
				case "000000":
					JSONArray array = obj.getJSONArray("RspMsg");
					// Only the first element of RspMsg is read; an empty array throws and ends in
					// the catch, which closes the screen.
					JSONObject jsonObject = array.getJSONObject(0);
					// The class name is only known once the reply arrives, so the title bar is set
					// here rather than in onCreate.
					initBaseData(jsonObject.getString("class_name"), this);
					content.setText("简介："
							+ jsonObject.getString("class_content"));
					address.setText("区域：" + jsonObject.getString("class_address"));
					class_phone = jsonObject.getString("class_phone");
					class_id = jsonObject.getString("class_id");
					// Time and head count share one view, separated by a line break.
					time.setText("时间：" + jsonObject.getString("class_time")
							+ "\n人数：" + jsonObject.getString("class_num"));
					break;
				// Any code other than success counts as failure: a message is shown and the screen
				// slides back out.
				default:
					SPUtil.showMsg(ESchoolTutorialDetail.this, getResources()
							.getString(R.string.tishi));
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
					break;
				}
			}
		} catch (Exception e) {
			SPUtil.showMsg(ESchoolTutorialDetail.this, getResources()
					.getString(R.string.tishi));
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		SPUtil.showMsg(ESchoolTutorialDetail.this, getResources().getString(
				R.string.tishi));
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
