/*
 * Lets the user edit their home address. The address saved in sp fills the text field, and the
 * publish button sends the new value as an encrypted form string to the updateUser action of
 * EXMember.ashx. On success code "000000", the callback writes the trimmed field text back to sp
 * and closes the screen with a slide animation.
 */
package com.galvonex.my.info;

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

public class LiveAddressUpdate extends BaseActivity{
	
	/*初始化类控件Start*/
	private EditText address;
	private String Title; //标题
	private String Hint; //文本框提示
	private String LiveAddress;
	/*初始化类控件End*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_address);
		// Read before initData, which shows this value or falls back to the hint when it trims to
		// empty.
		LiveAddress = sp.get("M_LiveAddress"); //居住地址
		Title = this.getIntent().getStringExtra("title");
		Hint = this.getIntent().getStringExtra("hint");
		initView();
		initData();
	}
	
	private void initView(){
		initBaseView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("保存");
		address=(EditText)findViewById(R.id.infoaddress_txt);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String M_LiveAddress = address.getText().toString().trim(); //居住地址
				// An address that is blank after trimming only shows a toast, and no request is
				// sent.
				if(M_LiveAddress.equals("")){
					SPUtil.showMsg(LiveAddressUpdate.this, "居住地址不能为空");
				}else{
					try{
						showRequestDialog();
						// Only M_Id and M_LiveAddress carry values, and every other profile key is
						// sent empty. Uri.encode escapes characters such as "&", "=" and non-ASCII
						// text, so the address cannot break the key/value pairs.
						String STEXTValue="M_Id="+MID+"&M_NickName=&M_Gender=&M_Age=&M_Email=&M_Address=&M_Years=&M_Live=&M_Marry=&M_Job=&M_Company=&M_Insurance=&M_Education=&M_Income=&M_politicalStatus=&M_jobTitle=&M_perfession=&M_avatar=&M_AncestralHome=&M_LiveAddress="+Uri.encode(M_LiveAddress)+"&M_Ethnic=&M_isCarry=&M_togetherChildNum=&M_togetherChildAge=";
						STEXTValue=EncryptUtil.requestSecret(STEXTValue);
						XUtilsPost xUtilsPost=new XUtilsPost(LiveAddressUpdate.this);
						// Responses are routed to getIOAuthCallBackRequest below, and failures go
						// to this activity's exception callback.
						xUtilsPost.setOnIOAuthCallBackRequest(LiveAddressUpdate.this);
						xUtilsPost.setOnExceptionCallBack(LiveAddressUpdate.this);
						xUtilsPost.doPostRequest("EXMember.ashx", "updateUser",STEXTValue);	
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void initData(){
		initBaseData(Title,this);
		if(LiveAddress.trim().equals("")){
			address.setHint(Hint);
		}else{
			address.setText(LiveAddress);
		}
		
	}
	
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The dialog opened by showRequestDialog is closed before the result is checked.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					String RspCod = new JSONObject(resultStr).getString("RspCod");
					switch (RspCod) {
					case "000000":
						// The field is read again when the response arrives, rather than reusing
						// the value that was sent.
						String data = address.getText().toString().trim();
						Map<String, String> map = new HashMap<String, String>();
						map.put("M_LiveAddress", data);//居住地址
						sp.add(map);//更新用户资料数据
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
					// Any other response code leaves the screen open and shows no message.
					default:
						break;
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
