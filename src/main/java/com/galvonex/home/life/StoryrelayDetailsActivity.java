/*
 * Shows one story-relay entry passed in the "detail" extra as a StoryInfo, filling the status,
 * time, content and publisher views after initView has looked them up.
 */
package com.galvonex.home.life;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.bean.StoryInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class StoryrelayDetailsActivity extends BaseActivity {

	private TextView storydetailStatus;
	private TextView storydetailTime;
	private TextView storydetailContent;
	private TextView storydetailNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_details_activity);
		initView();
		initData();

	}

	private void initView() {
		initBaseView();
		storydetailContent = (TextView) super.findViewById(R.id.storydetail_content);
		storydetailTime = (TextView) super.findViewById(R.id.storydetail_time);
		storydetailStatus = (TextView) super.findViewById(R.id.storydetail_status);
		storydetailNickName = (TextView) super.findViewById(R.id.storydetail_NickName);
	}

	private void initData() {
		initBaseData("接龙内容", this);
		StoryInfo storyInfo = (StoryInfo) getIntent().getSerializableExtra("detail");
		// Status 0, 1 and 2 each get a label, and any other value is shown as failed review.
		if (storyInfo.getStatus().equals("0")) {
			storydetailStatus.setText("未录用");
		}else if(storyInfo.getStatus().equals("1")){
			storydetailStatus.setText("已录用");
		}else if(storyInfo.getStatus().equals("2")){
			storydetailStatus.setText("审核中");
		}else{
			storydetailStatus.setText("审核失败");
		}
		storydetailTime.setText(storyInfo.getSub_Time());
		storydetailContent.setText(storyInfo.getSt_Story());
		// The pen name is shown only when it is non-null, not the text "null" and not blank after
		// trimming; otherwise the member nickname is used.
		if (storyInfo.getPenName()!=null && !(storyInfo.getPenName().equals("null")) &&!storyInfo.getPenName().trim().equals("")) {
            storydetailNickName.setText("发布者:"+storyInfo.getPenName());
		}else{
			storydetailNickName.setText("发布者:"+storyInfo.getM_NickName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 数据回调
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// This only delegates to BaseActivity, since this screen sends no request of its own.
		super.getIOAuthCallBackRequest(result, action);
	}
}
