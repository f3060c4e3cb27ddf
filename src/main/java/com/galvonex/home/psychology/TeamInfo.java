/*
 * Shows a team's name, description and notes fetched from the server. The int extra "A" picks the
 * team: 2 gives the psychology team title and ID "1", and any other value gives the charity-sale
 * team title and ID "3". initData checks connectivity, shows the loading hint and posts the
 * request. The reply goes to getIOAuthCallBackRequest and failures go to throwException.
 * showLoading switches between the content layout and the ErrorHintView states, and the retry
 * listeners call initData again.
 */
package com.galvonex.home.psychology;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONObject;

public class TeamInfo extends BaseActivity {
	private TextView name, context, remark;
	private RelativeLayout layout;
	/**
	 * Stays 0 when the extra is absent, which takes the else branches and requests ID 3.
	 */
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychology_teaminfo);
		from = getIntent().getIntExtra("A", 0);
		initView();
		initView();
		if (from==2) {
			initBaseData("心理团队", this);
		}else{
			initBaseData("爱心义卖团队", this);
		}
		initData();
	}

	private void initView() {
		initBaseView();
		name = (TextView) findViewById(R.id.teaminfo_name);
		context = (TextView) findViewById(R.id.teaminfo_context);
		remark = (TextView) findViewById(R.id.teaminfo_remark);
		layout = (RelativeLayout) findViewById(R.id.layout);
	}

	/**
	 * Codes: 104 loading, 103 failure with retry, 102 no network with retry, 105 no data, 101 show
	 * content. The hint and the layout are both hidden first, so only 101 makes the content
	 * visible. An unknown code leaves both hidden.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (i) {
		case 104:
			mErrorHintView.loadingData();
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					// 连接网络
					initData();
				}
			});
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private void initData() {
		if (NetWorkCenter.isNetworkConnected(TeamInfo.this)) {
			showLoading(104);

			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Lists the one key placed in hashMap, which is passed to doPost together with the
			// map.
			String[] array = { "ID" };
			if (from==2) {
				hashMap.put("ID", 1+"");
			}else{
				hashMap.put("ID", 3+"");
			}

			doPost("EXTeamInfomation.ashx",
					"getTeamInfomation", hashMap, array);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content layout is shown before parsing. The failure paths below call showLoading
		// again, which hides it.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {

				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// Only the first element of RspMsg is used. An empty array throws here and
						// ends in the failure state.
						JSONObject jsonObj = (JSONObject) obj
								.getJSONArray("RspMsg").get(0);
						name.setText(jsonObj.getString("team_name"));
						context.setText(jsonObj.getString("team_context"));
						remark.setText("备注：" + "\n"
								+ jsonObj.getString("team_infomation"));
						break;
					// "000009" shows the no-data hint. Every other code shows the failure state
					// with retry.
					case "000009":
						showLoading(105);
						break;
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String result) {
		showLoading(103);
	}
}
