/*
 * Shows the story-relay page, with the opening story and the newest entry, each fetched by its own
 * post to EXStorys.ashx for page 1 as soon as the screen is created. Both replies come back
 * through getIOAuthCallBackRequest, which tells them apart by action name. getNewestStory fills
 * the entry views, the issue number and parent_ID, and any other action fills the opening-story
 * views. The publish button hands parent_ID to AddStory as parent_Id, and showLoading's retry
 * reruns both requests.
 */
package com.galvonex.home.life;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.publish.AddStory;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryrelayActivity extends BaseActivity implements View.OnClickListener{
	private TextView txtIntent;
	private TextView textView1;
	private TextView MaxNum;
	private TextView content;
	private TextView sTitle;
	private TextView mNickname;
	private TextView sTime;
	private TextView sstatus;
	private TextView content1;
	private TextView sTitle1;
	private TextView sTime1;
	private TextView sstatus1;
	private LinearLayout layout;
	private String parent_ID;//要接PID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storyrelay_activity);
		initView();
		initBaseData("故事接龙",this);
		btnPublish.setText("接龙投稿");
		getOrignalData();
		getNewData();
	}

	private void initView() {
		initBaseView();
		MaxNum = (TextView) findViewById(R.id.storyrelay_MaxNum);
		txtIntent = (TextView) findViewById(R.id.storyrelay_history);
		textView1 = (TextView) findViewById(R.id.storyrelay_textView1);
		txtIntent.setOnClickListener(this);
		textView1.setOnClickListener(this);
		
		content = (TextView) findViewById(R.id.story_item_content);
		sTitle = (TextView) findViewById(R.id.story_item_title);
		sTitle.setVisibility(View.GONE);
		mNickname= (TextView) findViewById(R.id.story_item_nickname);
		sTime = (TextView) findViewById(R.id.story_item_time);
		sstatus = (TextView) findViewById(R.id.story_item_status);
		
		content1 = (TextView) findViewById(R.id.story_item_content1);
		sTitle1 = (TextView) findViewById(R.id.story_item_title1);
		sTitle1.setVisibility(View.GONE);
		sTime1 = (TextView) findViewById(R.id.story_item_time1);
		sstatus1 = (TextView) findViewById(R.id.story_item_status1);
		layout = (LinearLayout) findViewById(R.id.storyrelay_layout);
		btnPublish.setOnClickListener(this);
		btnPublish.setVisibility(View.VISIBLE);
	}
	/**
	 * 页面加载状态切换
	 * 
	 * @param state 加载状态
	 */
	private void showLoading(int state) {
		// The content layout and the hint view both start hidden, and only state 101 shows the
		// layout again.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			// 请求成功
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			// 请求失败-网络
			mErrorHintView.hideLoading();
			// Retry reruns both requests, since either of them may have been the one that failed.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// 重新请求
					showLoading(104);
					getOrignalData();
					getNewData();
				}
			});
			break;
		case 103:
			// 请求失败-服务器
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// 重新请求
					showLoading(104);
					getOrignalData();
					getNewData();
				}
			});
			break;
		case 105:
			// 成功-无数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case 104:
			// 请求中
			mErrorHintView.loadingData();
			break;
		}
	}
	private void getOrignalData(){
		// 网络是否连接
		if(NetWorkCenter.isNetworkConnected(this)){
			showLoading(104);
			// 加载数据
			HashMap<String, String> dataHashMap = new HashMap<>();
			String[] array = new String[]{"PAGE"};
			dataHashMap.put("PAGE", "1");
			doPost("EXStorys.ashx", "getStartStory", dataHashMap,array);
		}else{
			showLoading(102);
		}
	}
	private void getNewData() {
		if(NetWorkCenter.isNetworkConnected(this)){
			showLoading(104);
			// 加载数据
			HashMap<String, String> dataHashMap = new HashMap<>();
			String[] array = new String[]{"PAGE"};
			dataHashMap.put("PAGE", "1");
			doPost("EXStorys.ashx", "getNewestStory", dataHashMap,array);
		}else{
			showLoading(102);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storyrelay_history:
			ToActivityUtil.toNextActivity(StoryrelayActivity.this, StoryrelayHistory.class);
			break;
		case R.id.storyrelay_textView1:
			ToActivityUtil.toNextActivity(StoryrelayActivity.this, StoryrelayRule.class);
			break;
		case R.id.btn_publish:
			// parent_ID stays null until a getNewestStory reply has been handled.
			ToActivityUtil.toNextActivity(StoryrelayActivity.this, AddStory.class,new String[][]{{"parent_Id",parent_ID}});
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Each reply sets the success state first, so whichever reply is handled shows the layout,
		// and a later failure in either one switches to state 103.
		showLoading(101);
		try {
			// 解密返回的数据加密字符串
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				// 解析失败
				System.out.println("解析失败");
			} else {
				// 解析成功
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				switch (RspCod) {
				case "000000":
					// An empty RspMsg string means there is no entry and gives the empty-data
					// state.
					if (obj.getString("RspMsg").equals("")) {
						showLoading(105);
					} else {
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						if (!jsonArray.equals("")) {
							// Only the first element of RspMsg is used, whichever action the reply
							// belongs to.
							if (action.equals("getNewestStory")) {
									JSONObject jsonObj = (JSONObject) jsonArray.get(0);
									parent_ID = jsonObj.getString("st_Id");
									// A pen name sent as the text "null" means there is none, so
									// only the nickname is shown; otherwise the pen name follows
									// the nickname in parentheses.
									if (jsonObj.getString("penName").equals("null")) {//无笔名
										mNickname.setText(jsonObj.getString("m_NickName"));
									}else {
										mNickname.setText(jsonObj.getString("m_NickName") + "(" + jsonObj.getString("penName") + ")");
									}
									// Only the first ten characters of sub_Time are kept. A
									// shorter string throws, and the catch below shows state 103.
									sTime.setText(jsonObj.getString("sub_Time").substring(0,10));
									content.setText(jsonObj.getString("st_Story"));
									// Status 0, 1 and 2 each map to a label, and any other value
									// falls to the last one.
									if ("0".equals(jsonObj.getString("status"))) {
										sstatus.setText("未录用");
									} else if ("1".equals(jsonObj.getString("status"))) {
										sstatus.setText("已录用");
									} else if ("2".equals(jsonObj.getString("status"))) {
										sstatus.setText("审核中");
									} else {
										sstatus.setText("不通过");
									}
									// The issue number comes from the top-level reply, not from
									// the entry.
									MaxNum.setText("最新录用(第" + obj.getString("MaxNum")+ "期)");
							} else {
									JSONObject jsonObj = (JSONObject) jsonArray.get(0);
									sTime1.setText("发布于："+ jsonObj.getString("sub_Time").substring(0,10));
									content1.setText(jsonObj.getString("st_Story"));
							}
						}
					}
					break;
				// Any response code other than 000000 shows the server-failure state.
				default:
					// 服务端异常
					showLoading(103);
					break;
				}
			}
		} catch (Exception e) {
			// 服务端异常
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		showLoading(103);
	}
}
