/*
 * Lets the user write a title and body for an activity message and post it to the server, under a
 * type taken from the launching intent. onCreate calls initView first, because initData uses the
 * buttons that initView looks up. initData reads the type, sets the header text and installs the
 * back and publish listeners. publishData builds a percent-encoded form string, encrypts it and
 * posts it with this activity as the callback. getIOAuthCallBackRequest then decrypts the reply
 * and closes the screen with a toast.
 */
package com.galvonex.publish;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class AddActivityMessageInfo extends BaseActivity {
	
	private Button btnPublish;
	private TextView editTitle, editContent;
	/**
	 * Replaced in initData by the intent's "type" extra. "1" selects the first header text and
	 * anything else selects the second; the value is also sent as the TYPE field.
	 */
	private String TYPE = "1";	// 1：包车需求;其他:学堂微心愿
	private Dialog dialog;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activitymessage);
		initView();
		initData();
	}
	
	private void initData() {
		TYPE = getIntent().getStringExtra("type");
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving asks for confirmation: the first button discards the edit through
				// setDialog, and the second only closes the dialog and keeps the screen.
				dialog = BaseAlertDialog.createNormaltDialog(AddActivityMessageInfo.this, "提示",
					"放弃将不保存编辑内容", "放弃编辑", "继续编辑",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialog();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				dialog.show();
				// Set after show so that outside taps and the back key cannot dismiss the prompt;
				// the user has to pick a button.
				dialog.setCancelable(false);
			}
		});
		
		if(TYPE.equals("1")) {
			txtTitle.setText("包车需求");
		}
		else
		{
			txtTitle.setText("学堂微心愿");
		}
		
		btnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publishData();
			}
		});
	}
	
	private void publishData() {
		String title = editTitle.getText().toString();
		String content = editContent.getText().toString();
		// Both fields must be non-empty, and nothing is trimmed, so text made only of spaces
		// passes.
		if(!title.equals("") && !content.equals("")) { // 发布
			// The progress dialog stays up until getIOAuthCallBackRequest dismisses mDialog.
			showRequestDialog();
			// The field values are percent-encoded into one key=value string, and that whole string
			// is encrypted.
			String STEXTValue = "TYPE=" + TYPE + "&M_Id=" + MID + "&AM_Title=" + Uri.encode(title) + "&AM_Content=" + Uri.encode(content);
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = XUtilsPost.getInstance(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXActivity.ashx", "addActivityMessageInfo", STEXTValue);
		} else {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		initBaseView();
		
		editTitle = (TextView) super.findViewById(R.id.edit_transaction_title);
		editTitle.setHint(R.string.message_title_hint);
		
		editContent = (TextView) super.findViewById(R.id.edit_transaction_content);
		editContent.setHint(R.string.message_content_hint);
				
		btnPublish = (Button) super.findViewById(R.id.publish_activitymessage);
	}
	
	/**
	 * 创建活动消息接口回调
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Result codes map to state as "000000" to 0, "000009" to 1, "000010" to 2 and anything
		// else to -1. Only 0 is success, so the other three all take the failure toast and finish.
		int state = 0;
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An "ABNORMAL" decrypt result only logs and leaves the screen open, while every coded
			// reply finishes it.
			if(resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				String RspCod = new JSONObject(resultStr).getString("RspCod");
				switch (RspCod) {
				case "000000":
					state = 0;
					break;
				case "000009":
					state = 1;
					break;
				case "000010":
					state = 2;
					break;
				default:
					state = -1;
					break;
				}
				switch (state) {
				case 0:
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				default:
					Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The discard path closes without sending and uses the left-slide animation, the reverse of
	 * the success path's right-slide.
	 */
	protected void setDialog() {  
		finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }  
}
