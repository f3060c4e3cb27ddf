/*
 * Lets a logged-in member submit a continuation of a story under a pen name, sending it to
 * EXStorys.ashx with the action addStoryInfo. A visitor with an empty MID is sent to Login and
 * this screen finishes. The decrypted reply's RspCod is mapped to a status that either closes the
 * screen or clears the inputs.
 */
package com.galvonex.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.ToActivityUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AddStory extends BaseActivity {
	
	/**
	 * Story this entry continues; "0" is sent when the launching intent gives none.
	 */
	private String parent_ID = "0";
	
	private EditText editStoryContent,editpenName;
	private Button publishStory;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_story_activity);
		
		initView();
		initData();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		initBaseView();
		editStoryContent = (EditText) super.findViewById(R.id.edit_story_content);
		publishStory = (Button) super.findViewById(R.id.publish_story);
		editpenName = (EditText) super.findViewById(R.id.edit_story_penName);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		initBaseData("接龙投稿", this);
		
		// Overwrites the default; getStringExtra yields null when the intent lacks parent_Id.
		parent_ID = this.getIntent().getStringExtra("parent_Id");
		// An empty MID means no signed-in member, so Login is opened with is_visitor set to 0.
		if (MID.equals("")) {
			ToActivityUtil.toNextActivity(AddStory.this,
					Login.class,
					new String[][] { new String[] { "is_visitor", "0" } });
			AddStory.this.finish();
		}
		publishStory.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				String content = editStoryContent.getText().toString().trim();
				String penName = editpenName.getText().toString().trim();
				if(content.equals("")||penName.equals("")){
					Toast.makeText(AddStory.this, "请填写完整", Toast.LENGTH_SHORT).show();
				}else{
					showRequestDialog();
					String keys[]={"M_ID","ST_Story","Parent_ID","penName"};
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("M_ID", MID);
					params.put("ST_Story", content);
					// String.valueOf turns a null id into the text "null", which is mapped back to
					// "0", so a missing extra sends Parent_ID 0.
					String P_id = String.valueOf(parent_ID);
					if(P_id.equals("null")){
						P_id = "0";
					}
					params.put("Parent_ID", P_id);
					params.put("penName", penName);
					doPost("EXStorys.ashx", "addStoryInfo", params, keys);
				}
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {

		// Stays -1 for unknown codes, so those replies show nothing and leave the screen open.
		int RspStatus = -1;// 用于判断Rspcod
		String RspCod;

		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);// 解密
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				String mBackStr = resultStr;
				JSONObject json = new JSONObject(mBackStr);
				RspCod = json.getString("RspCod");// 返回的编码
				switch (RspCod) {
				case "000000":
					RspStatus = 0;// 成功
					break;
				case "000009":
					RspStatus = 1;// 用户不存在
					break;
				case "000010":
					RspStatus = 2;// 类型不存在
					break;
				default:
					break;
				}

				switch (RspStatus) {
				case 0:
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT)
							.show();
					AddStory.this.finish();
					AddStory.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "用户不存在",
							Toast.LENGTH_SHORT).show();
					// On user or type errors both fields are emptied, so the member must type the
					// story again.
					clearData();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "类型不存在",
							Toast.LENGTH_SHORT).show();
					clearData();
					break;
				default:
					break;
				}

			}

		} catch (Exception e) {
			// Decryption and JSON errors are only printed; no message is shown.
			e.printStackTrace();
		}

	}
	
	//清空数据
	private void clearData(){
		editStoryContent.setText("");
		editpenName.setText("");
	}
}
