/*
 * Collects an activity wish (street, requester type, service, name and mobile number) and posts it
 * to EXTrainingSchool.ashx with the action selectSchool. The district string loaded in onCreate
 * decides which street list the picker offers and which street is prefilled. The street and type
 * rows open single-choice dialogs that write the choice back into the form, and the offer button
 * validates and sends it. The decrypted reply's RspCod either closes the screen with a success
 * message or shows a generic hint.
 */
package com.galvonex.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AddEschoolDesire extends BaseActivity implements View.OnClickListener{
    private EditText name,service,phone;
    private LinearLayout roadLayout,typeLayout;
    private TextView type,road;
    private Button offer;
    /**
     * Street list used when the district string is 鄞州区; order matters because the position, not
     * the name, is sent as zone.
     */
    private String[] roads2={"下应街道","潘火街道","中河街道","钟公庙街道","首南街道","东郊街道","福明街道","白鹤街道",
    		   "百丈街道","东胜街道","明楼街道","东柳街道","梅墟街道","新明街道","瞻岐镇","咸祥镇","塘溪镇","东吴镇","五乡镇","邱隘镇",
    		   "云龙镇","横溪镇","姜山镇","东钱湖镇"};
    private String[] roads1={"招宝山街道","蛟川街道","骆驼街道","庄市街道","贵驷街道","澥浦镇","九龙湖镇"};
    private String M_district;
    private String selectRoad,selectType;
    private String[] types={"个人","公司","培训机构"};
    /**
     * Index of the chosen street in whichever list was shown; stays 0 if the picker is never
     * opened, which matches the first street prefilled by initView.
     */
    private int selectRoadId=0;
	private Dialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_eschooldesire);
		// Must be set before initView, which compares it to pick the prefilled street.
		M_district = getString(R.string.yinzhou);
		initView();
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back asks for confirmation: the first button discards the form through
				// setDialog, the second only closes the prompt and keeps editing.
				dialog = BaseAlertDialog.createNormaltDialog(AddEschoolDesire.this,"提示","放弃将不保存编辑内容",
						"放弃编辑","继续编辑",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setDialog();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog
										.cancel();
							}

						});
				dialog.show();
				// With cancel disabled the back key cannot dismiss the prompt, so one of its
				// buttons must be chosen.
				dialog.setCancelable(false);
				
			}
			
		});
		txtTitle.setText("活动心愿");
	}
	
	private void initView(){
		initBaseView();
		roadLayout=(LinearLayout) findViewById(R.id.eschooldesire_roadLayout);
		typeLayout=(LinearLayout) findViewById(R.id.eschooldesire_typeLayout);
		road=(TextView) findViewById(R.id.eschooldesire_road);
		// Any other district string leaves the label with its layout text and makes the street row
		// open no dialog.
		if(M_district.equals("镇海区")){
			road.setText("招宝山街道");
		}else if(M_district.equals("鄞州区")){
			road.setText("下应街道");
		}
		service=(EditText) findViewById(R.id.eschooldesire_service);
		type=(TextView) findViewById(R.id.eschooldesire_type);
		name=(EditText) findViewById(R.id.eschooldesire_name);
		phone=(EditText) findViewById(R.id.eschooldesire_phone);
		offer=(Button) findViewById(R.id.eschooldesire_offer);
		offer.setOnClickListener(this);
		roadLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		String Name=name.getText().toString().trim();
		String Phone=phone.getText().toString().trim();
		String Service=service.getText().toString().trim();
		String Type=type.getText().toString();
		switch (v.getId()) {
		case R.id.eschooldesire_roadLayout:
			if(M_district.equals("镇海区")){
				AlertDialog.Builder dialog1 =new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light));
				dialog1.setTitle("请选择所在街道").setSingleChoiceItems(roads1,0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keeps the index for the request and the name for display; picking the
						// third entry of roads2 sets selectRoadId to 2.
						selectRoadId=which;
						selectRoad=roads1[which];
						road.setText(selectRoad);
						dialog.dismiss();
					}
				});
				dialog1.show();
			}else if(M_district.equals("鄞州区")){
				AlertDialog.Builder dialog1 =new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light));
				dialog1.setTitle("请选择所在街道").setSingleChoiceItems(roads2,0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectRoadId=which;
						selectRoad=roads2[which];
						road.setText(selectRoad);
						dialog.dismiss();
					}
				});
				dialog1.show();
			}
			break;
		case R.id.eschooldesire_typeLayout:
			AlertDialog.Builder dialog2 =new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light));
			// The first type is always shown checked, whatever the label holds; the chosen name
			// goes only into the label, which the offer case reads back as Type.
			dialog2.setTitle("请选择类型").setSingleChoiceItems(types,0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectType=types[which];
					type.setText(selectType);
					dialog.cancel();
				}
			});
			dialog2.show();
			break;
		case R.id.eschooldesire_offer:
			// Only name, phone and service are required; any empty one stops the request with a
			// toast.
			if(Name.equals("")||Phone.equals("")||Service.equals("")){
				SPUtil.showMsg(AddEschoolDesire.this, "请填写完整");
	    	}else{
	    		if(AppUtil.isMobileNO(Phone)){
	    			  showRequestDialog(); 
				      HashMap<String, String> params = new HashMap<String, String>(); 
				      String keys []={"zone","training_Service","type","name","phone"}; 
				      // The same index means different streets in roads1 and roads2, e.g. 0 is
				      // 招宝山街道 in one and 下应街道 in the other.
				      params.put("zone", String.valueOf(selectRoadId));
				      params.put("training_Service", Service);  
				      params.put("type", Type);
				      params.put("name", Name);
				      params.put("phone", Phone);
				      doPost("EXTrainingSchool.ashx","selectSchool", params, keys); 
	    		}else{
	    			SPUtil.showMsg(AddEschoolDesire.this, "手机格式不正确");
	    		}
		   }
			break;

		default:
			break;
		}
	}

	
	public void getIOAuthCallBackRequest(String result, String action) {
	      // Closes the progress dialog before the reply is inspected, so it disappears on every
	      // outcome.
	      mDialog.dismiss();
	      String RspCod;
		try {
			String resultStr = EncryptUtil.decryptSecret(result);//解密

			// An ABNORMAL result is only logged; the form stays open with no message.
			if(resultStr.equals("ABNORMAL")){
				System.out.println("解析失败");
				} else{
					try {
					JSONObject json = new JSONObject(resultStr);
						RspCod =json.getString("RspCod");//返回的编码
						// Only 000000 counts as success; any other code, or a reply without
						// RspCod, shows the same hint.
						switch (RspCod) { 
						case "000000": 
							SPUtil.showMsg(AddEschoolDesire.this,getResources().getString(R.string.success1));
							finish();
							break;

						default:
							SPUtil.showMsg(AddEschoolDesire.this,getResources().getString(R.string.tishi));
							break;
							}
						} catch (Exception e) { 
						SPUtil.showMsg(AddEschoolDesire.this,getResources().getString(R.string.tishi));
						} 
} 

			} catch (Exception e) {
				// Catches failures from decryption itself and reports them like a rejected
				// request.
				SPUtil.showMsg(AddEschoolDesire.this,getResources().getString(R.string.tishi));
			}

	}
	/**
	 * Discards the form and plays the left-to-right exit animation.
	 */
	protected void setDialog() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
}
