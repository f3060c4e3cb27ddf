/*
 * Entry screen for the e-policy section, titled "e政策". It inflates a layout with a banner image
 * and four buttons, and this activity handles every button click itself. onCreate must call
 * initView before setting the banner, because imageview is only looked up there. onClick then
 * sends each button to its own detail screen.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

/**
 * e政策
 */
public class Policy_yz extends BaseActivity implements View.OnClickListener {

	private ImageView imageview;
	private Button btn1, btn2, btn3, btn4;
	private String M_district, URL;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		setContentView(R.layout.home_epolicy_yz);
		initView();
		initBaseData("e政策", this);
		imageview.setImageDrawable(getResources().getDrawable(R.drawable.banner));
	}

	// 初始化控件
	private void initView() {
		initBaseView();
		imageview = (ImageView) findViewById(R.id.e_image);
		btn1 = (Button) findViewById(R.id.yzpolicy_btn1);
		btn2 = (Button) findViewById(R.id.yzpolicy_btn2);
		btn3 = (Button) findViewById(R.id.yzpolicy_btn3);
		btn4 = (Button) findViewById(R.id.yzpolicy_btn4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yzpolicy_btn1:
				// Buttons 1 and 4 both open PolicyNews_yz and differ only in the pn_type extra,
				// "0" here and "3" for button 4, so that one screen serves two lists.
				ToActivityUtil.toNextActivity(Policy_yz.this, PolicyNews_yz.class, new String[][]{{"pn_type", "0"}});
				break;
			case R.id.yzpolicy_btn2:
				ToActivityUtil.toNextActivity(Policy_yz.this, PolicyScore_yz.class);
				break;
			case R.id.yzpolicy_btn3:
				ToActivityUtil.toNextActivity(Policy_yz.this, PolicyPerson.class);
				break;
			case R.id.yzpolicy_btn4:
				ToActivityUtil.toNextActivity(Policy_yz.this, PolicyNews_yz.class, new String[][]{{"pn_type", "3"}});
				break;
		}
	}
}
