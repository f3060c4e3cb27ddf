/*
 * Lets the user pick one of six preset avatars and saves the choice to the server. Each image view
 * sends its tap to onClick, which records the avatar index in avatar_type and calls UpdateAvatar
 * to post a profile update. The reply arrives in getIOAuthCallBackRequest, which reads avatar_type
 * again, so the field must still hold the value that was sent.
 */
package com.galvonex.my.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AvatarActivity extends BaseActivity implements View.OnClickListener{

	/*初始化类控件Start*/
	private ImageView imageview_avatar_t1,imageview_avatar_t2,imageview_avatar_t3,
			imageview_avatar_t4,imageview_avatar_t5,imageview_avatar_t6;	//头像
	
	/**
	 * Avatar index as a string, "0" to "5", in the order of the six image views. It is set before
	 * each request and read again when the reply arrives.
	 */
	private String avatar_type = "0";
	/*初始化类控件End*/

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_activity);
		// initView must run before initData, because initData attaches listeners to the views that
		// initView looks up.
		initView();
		initData();
	}
	
	private void initView() {
		initBaseView();

		imageview_avatar_t1= (ImageView)super.findViewById(R.id.imageview_avatar_t1);
		imageview_avatar_t2= (ImageView)super.findViewById(R.id.imageview_avatar_t2);
		imageview_avatar_t3= (ImageView)super.findViewById(R.id.imageview_avatar_t3);
		imageview_avatar_t4= (ImageView)super.findViewById(R.id.imageview_avatar_t4);
		imageview_avatar_t5= (ImageView)super.findViewById(R.id.imageview_avatar_t5);
		imageview_avatar_t6= (ImageView)super.findViewById(R.id.imageview_avatar_t6);
	}
	
	private void initData() {
		initBaseData("更换头像",this);
		imageview_avatar_t1.setOnClickListener(this);
		imageview_avatar_t2.setOnClickListener(this);
		imageview_avatar_t3.setOnClickListener(this);
		imageview_avatar_t4.setOnClickListener(this);
		imageview_avatar_t5.setOnClickListener(this);
		imageview_avatar_t6.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	public void onClick(View v) {
		// Maps the tapped view to its avatar index; for example, imageview_avatar_t4 gives "3". A
		// view that matches no case sends nothing.
		switch(v.getId()){
			
			case R.id.imageview_avatar_t1:
				avatar_type = "0";
				UpdateAvatar();
				break;
			
			case R.id.imageview_avatar_t2:
				avatar_type = "1";
				UpdateAvatar();
				break;
			
			case R.id.imageview_avatar_t3:
				avatar_type = "2";
				UpdateAvatar();
				break;
			
			case R.id.imageview_avatar_t4:
				avatar_type = "3";
				UpdateAvatar();
				break;
			
			case R.id.imageview_avatar_t5:
				avatar_type = "4";
				UpdateAvatar();
				break;
			
			case R.id.imageview_avatar_t6:
				avatar_type = "5";
				UpdateAvatar();
				break;
		}
	}
	
	private void UpdateAvatar(){
		showRequestDialog();
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		// Field order handed to doPost together with the map. Every profile field is present, but
		// only M_Id and M_avatar carry values; the rest are blank.
		String[] array = {"M_Id", "M_NickName", "M_Gender", "M_Age",
				"M_Email", "M_Address", "M_Years", "M_Live",
				"M_Marry", "M_Job", "M_Company", "M_Insurance",
				"M_Education", "M_Income", "M_politicalStatus", "M_jobTitle",
				"M_perfession", "M_avatar", "M_AncestralHome", "M_LiveAddress",
				"M_Ethnic", "M_isCarry", "M_togetherChildNum", "M_togetherChildAge"};
		dataHashMap.put("M_Id", MID);
		dataHashMap.put("M_NickName", "");
		dataHashMap.put("M_Gender", "");
		dataHashMap.put("M_Age", "");
		dataHashMap.put("M_Email", "");
		dataHashMap.put("M_Address", "");
		dataHashMap.put("M_Years", "");
		dataHashMap.put("M_Live", "");
		dataHashMap.put("M_Marry", "");
		dataHashMap.put("M_Job", "");
		dataHashMap.put("M_Company", "");
		dataHashMap.put("M_Insurance", "");
		dataHashMap.put("M_Education", "");
		dataHashMap.put("M_Income", "");
		dataHashMap.put("M_politicalStatus", "");
		dataHashMap.put("M_jobTitle", "");
		dataHashMap.put("M_perfession", "");
		dataHashMap.put("M_avatar", avatar_type);
		dataHashMap.put("M_AncestralHome", "");
		dataHashMap.put("M_LiveAddress", "");
		dataHashMap.put("M_Ethnic", "");
		dataHashMap.put("M_isCarry", "");
		dataHashMap.put("M_togetherChildNum", "");
		dataHashMap.put("M_togetherChildAge", "");
		doPost("EXMember.ashx", "updateUser", dataHashMap, array);
	}
	
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The dialog is dismissed before any parsing, so it closes even when the reply cannot be
		// decrypted or parsed.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// When decryption yields "ABNORMAL", the method only logs and the screen stays open.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				String RspCod = new JSONObject(resultStr).getString("RspCod");
				switch (RspCod) {
					// On success the new index is stored under M_avatar in the local profile and
					// the screen closes. Any other code also closes it, but with the slide-back
					// animation.
					case "000000":
						Map<String, String> map = new HashMap<String, String>();
						map.put("M_avatar", avatar_type);
						sp.add(map);//更新用户资料数据
						finish();
						break;
					default:
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
				}
			}
		} catch (Exception e) {
			// Decryption or JSON errors, such as a reply without RspCod, are printed and leave the
			// screen open.
			e.printStackTrace();
		}
	}
	
}
