/*
 * Edits the member's native place. The box is pre-filled from the saved M_AncestralHome, and the
 * save button refuses empty text. What happens next depends on the int extra "A": the text is
 * either handed straight back to the opener or first posted to the server. On the posted path the
 * screen closes only from getIOAuthCallBackRequest, after reply code 000000, and that reply also
 * writes the text into the shared preferences. Any A other than 1 or 2 makes the button do nothing
 * beyond the empty check.
 */
package com.galvonex.my.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 籍贯修改
 * A=1：完善资料页跳转，只把籍贯带回（resultCode 2）
 * A=2：我的资料页跳转，先提交 updateUser，成功后带回（resultCode 1）
 */
public class AncestrahomeUpdate extends BaseActivity{
	
	/*初始化类控件Start*/
	private EditText ancestralHome;
	private String AncestralHome; //籍贯
	/*初始化类控件End*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_ancestrahome);
		// Read before initView and initData, because initData uses it to choose between showing a
		// hint and filling the box.
		AncestralHome = sp.get("M_AncestralHome"); //籍贯
		initView();
		initData();
	}
	
	private void initView(){
		initBaseView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("保存");
		ancestralHome=(EditText)findViewById(R.id.infoancestrahome_txt);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so a box holding only spaces counts as empty and is
				// refused.
				String M_AncestralHome = ancestralHome.getText().toString().trim(); //籍贯
				if(M_AncestralHome.equals("")){
					SPUtil.showMsg(AncestrahomeUpdate.this, "籍贯不能为空");
					return;
				}
				// A missing extra reads as 0, which falls to the default branch: nothing is sent
				// and the screen stays open.
				int from=getIntent().getIntExtra("A", 0);
				switch (from) {
				case 1://完善资料页跳转
					Intent i = new Intent();
					i.putExtra("resultAncestralHome", M_AncestralHome);
					setResult(2, i);
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					break;
				case 2://我的资料页跳转
					try{
						showRequestDialog();
						// Only M_Id and the native place carry values; every other field is sent
						// empty. The place is URI-encoded, so an '&' or '=' typed in it cannot
						// split the form.
						String STEXTValue="M_Id="+MID+"&M_NickName=&M_Gender=&M_Age=&M_Email=&M_Address=&M_Years=&M_Live=&M_Marry=&M_Job=&M_Company=&M_Insurance=&M_Education=&M_Income=&M_politicalStatus=&M_jobTitle=&M_perfession=&M_avatar=&M_AncestralHome="+Uri.encode(M_AncestralHome)+"&M_LiveAddress=&M_Ethnic=&M_isCarry=&M_togetherChildNum=&M_togetherChildAge=";
						STEXTValue=EncryptUtil.requestSecret(STEXTValue);
						XUtilsPost xUtilsPost=new XUtilsPost(AncestrahomeUpdate.this);
						// Registering this activity as the callback is what routes the server
						// reply to getIOAuthCallBackRequest below.
						xUtilsPost.setOnIOAuthCallBackRequest(AncestrahomeUpdate.this);
						xUtilsPost.setOnExceptionCallBack(AncestrahomeUpdate.this);
						xUtilsPost.doPostRequest("EXMember.ashx", "updateUser",STEXTValue);	
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void initData(){
		initBaseData("籍贯修改",this);
		if(AncestralHome.trim().equals("")){
			ancestralHome.setHint("请填写您的籍贯");
		}else{
			ancestralHome.setText(AncestralHome);
		}
	}
	
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A decrypted value of ABNORMAL means the reply could not be read. The dialog is
			// already closed and the screen stays open.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					String RspCod = new JSONObject(resultStr).getString("RspCod");
					switch (RspCod) {
					case "000000":
						// The value saved and returned is read from the box again at reply time,
						// not taken from the request.
						String data = ancestralHome.getText().toString().trim();
						Map<String, String> map = new HashMap<String, String>();
						map.put("M_AncestralHome", data);//籍贯
						// Writing the preferences makes the next opening of this screen pre-fill
						// the new value.
						sp.add(map);//更新用户资料数据
						Intent i = new Intent();
						i.putExtra("resultAncestralHome", data);
						setResult(1, i);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
					default:
						break;
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
