/*
 * Shows one need picked in the hometown list: it reads the GetDesireInfo passed as the "detail"
 * extra and fills the nickname, time, title and content views, so initView must run before
 * initData.
 */
package com.galvonex.home.life;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class OnLineDetailsActivity extends BaseActivity {
	private TextView txtDetailNickname;
	private TextView txtDetailTime;
	private TextView txtDetailTitle;
	private TextView txtDetailContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_details);
		initView();
		initData();
	}

	private void initData() {
		initBaseData("详情", this);
		// The extra is the list item that HometownOnlineActivity put under "detail" when its row
		// was tapped.
		GetDesireInfo gDesireInfo = (GetDesireInfo) getIntent()
				.getSerializableExtra("detail");
		txtDetailNickname.setText(gDesireInfo.getmNickname());
		txtDetailTime.setText(gDesireInfo.getdTime());
		txtDetailTitle.setText(gDesireInfo.getdTitle());
		txtDetailContent.setText(gDesireInfo.getdContent());
	}

	private void initView() {
		initBaseView();
		txtDetailNickname = (TextView) super
				.findViewById(R.id.txt_detail_nickname);
		txtDetailTime = (TextView) super.findViewById(R.id.txt_detail_time);
		txtDetailTitle = (TextView) super.findViewById(R.id.txt_detail_title);
		txtDetailContent = (TextView) super
				.findViewById(R.id.txt_detail_content);
	}

}
