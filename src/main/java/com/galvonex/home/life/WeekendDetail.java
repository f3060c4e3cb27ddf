/*
 * Shows one weekend meetup post, passed in through the launching Intent under "detail", and lets
 * the user dial its contact number. onCreate sets the layout, and initView binds the views and
 * wires the phone button. initData then fills the views, so it must run after initView or its
 * setText calls would hit null fields. The day and zone codes in the post become fixed display
 * labels.
 */
package com.galvonex.home.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class WeekendDetail extends BaseActivity {
	private TextView titleA,nametime,time,num,zone,address,content;
	private Button phone;
	/**
	 * Weekend_Time and Weekend_zone hold the labels built in initData. Weekend_phone holds the
	 * contact number that the dial listener reads when the button is pressed.
	 */
	private String Weekend_Time,Weekend_phone , Weekend_zone;
	private String M_district = "";
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		M_district = getString(R.string.yinzhou);
		setContentView(R.layout.life_weekenddetai);
		initView();
		initData();
	}


	private void initView() {
		initBaseView();
		titleA = (TextView) findViewById(R.id.weekenddetail_title);
		nametime = (TextView) findViewById(R.id.weekenddetail_nameTime);
		time =  (TextView) findViewById(R.id.weekenddetail_time);
		num =  (TextView) findViewById(R.id.weekenddetail_num);
		address =  (TextView) findViewById(R.id.weekenddetail_address);
		zone =  (TextView) findViewById(R.id.weekenddetail_zone);
		content =  (TextView) findViewById(R.id.weekenddetail_content);
		phone = (Button)findViewById(R.id.weekenddetail_phone);
		phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Weekend_phone)); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent); 
				// Because this screen closes after handing off, returning from the dialer lands on
				// the screen beneath it rather than on this detail.
				WeekendDetail.this.finish();
			}
		
		});
	}


	private void initData() {
		initBaseData("详情",this);
		// The launching Intent must carry a GetDesireInfo under "detail"; without it dInfo is null
		// and the next line throws.
		GetDesireInfo dInfo = (GetDesireInfo) this.getIntent().getSerializableExtra("detail");
		titleA.setText(dInfo.getdTitle());
		nametime.setText(dInfo.getmNickname()+"发布于"+dInfo.getdTime());
		// Weekend_time is the day code: "0" gives Saturday and any other value gives Sunday.
		if(dInfo.getWeekend_time().equals("0")){
			Weekend_Time = "周六";
		}else{
			Weekend_Time = "周日";
		}
		time.setText("约吧时间："+Weekend_Time);
		num.setText("约吧人数："+dInfo.getWeekend_num());
		address.setText("约吧地址："+dInfo.getWeekend_address());
	
		// Zone codes "0" to "22" each pick one label, and any other string, such as "23" or "",
		// falls through to the final else. For example, "5" gives the sixth label in the chain and
		// "23" gives the last one.
		if(dInfo.getWeekend_zone().equals("0")){
			Weekend_zone = "下应街道";
		}else if(dInfo.getWeekend_zone().equals("1")){
			Weekend_zone = "潘火街道";
		}else if(dInfo.getWeekend_zone().equals("2")){
			Weekend_zone = "中河街道";
		}else if(dInfo.getWeekend_zone().equals("3")){
			Weekend_zone = "钟公庙街道";
		}else if(dInfo.getWeekend_zone().equals("4")){
			Weekend_zone = "首南街道";
		}else if(dInfo.getWeekend_zone().equals("5")){
			Weekend_zone = "东郊街道";
		}else if(dInfo.getWeekend_zone().equals("6")){
			Weekend_zone = "福明街道";
		}else if(dInfo.getWeekend_zone().equals("7")){
			Weekend_zone = "白鹤街道";
		}else if(dInfo.getWeekend_zone().equals("8")){
			Weekend_zone = "百丈街道";
		}else if(dInfo.getWeekend_zone().equals("9")){
			Weekend_zone = "东胜街道";
		}else if(dInfo.getWeekend_zone().equals("10")){
			Weekend_zone = "明楼街道";
		}else if(dInfo.getWeekend_zone().equals("11")){
			Weekend_zone = "东柳街道";
		}else if(dInfo.getWeekend_zone().equals("12")){
			Weekend_zone = "梅墟街道";
		}else if(dInfo.getWeekend_zone().equals("13")){
			Weekend_zone = "新明街道";
		}else if(dInfo.getWeekend_zone().equals("14")){
			Weekend_zone = "瞻岐镇";
		}else if(dInfo.getWeekend_zone().equals("15")){
			Weekend_zone = "咸祥镇";
		}else if(dInfo.getWeekend_zone().equals("16")){
			Weekend_zone = "塘溪镇";
		}else if(dInfo.getWeekend_zone().equals("17")){
			Weekend_zone = "东吴镇";
		}else if(dInfo.getWeekend_zone().equals("18")){
			Weekend_zone = "五乡镇";
		}else if(dInfo.getWeekend_zone().equals("19")){
			Weekend_zone = "邱隘镇";
		}else if(dInfo.getWeekend_zone().equals("20")){
			Weekend_zone = "云龙镇";
		}else if(dInfo.getWeekend_zone().equals("21")){
			Weekend_zone = "横溪镇";
		}else if(dInfo.getWeekend_zone().equals("22")){
			Weekend_zone = "姜山镇";
		}else{
			Weekend_zone = "东钱湖镇";
		}
		zone.setText("约吧街道："+Weekend_zone);
		content.setText(dInfo.getdContent());
		// The number is stored only here, after initView has registered the click listener. That
		// works because the listener reads the field when clicked, not when created.
		Weekend_phone = dInfo.getdPhone();
		phone.setText(Weekend_phone);
	}
}
