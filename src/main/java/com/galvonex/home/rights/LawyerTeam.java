/*
 * Shows one team's name, description and notes. initData checks the network, shows the loading
 * state, and posts getTeamInfomation to EXTeamInfomation.ashx with ID 4. The overrides
 * getIOAuthCallBackRequest and throwException turn the reply, or an HTTP failure, into a screen
 * state. showLoading is the single switch between the loading, failure, no-network, no-data and
 * content states, and its retry callbacks run initData again.
 */
package com.galvonex.home.rights;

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

/**
 * 律师团队（e维权标题栏按钮进入）：团队信息与心理团队、爱心义卖团队同一接口，ID 为 2
 */
public class LawyerTeam extends BaseActivity {
	private TextView name, context, remark;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rights_lawyerteam);
		initView();
		initBaseData("律师团队", this);
		initData();
	}

	private void initView() {
		initBaseView();
		name = (TextView) findViewById(R.id.lawyerteam_name);
		context = (TextView) findViewById(R.id.lawyerteam_context);
		remark = (TextView) findViewById(R.id.lawyerteam_remark);
		layout = (RelativeLayout) findViewById(R.id.layout);
	}

	/**
	 * 104 加载中，103 加载失败（可重试），102 无网络（可重试），105 无数据，101 显示内容
	 */
	private void showLoading(int i) {
		// Both views are hidden first, so each case shows only its own state.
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
					// Shows the spinner at once on tap; initData sets it again once it finds a
					// connection.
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
		if (NetWorkCenter.isNetworkConnected(LawyerTeam.this)) {
			showLoading(104);

			HashMap<String, String> hashMap = new HashMap<String, String>();
			String[] array = { "ID" };
			hashMap.put("ID", 4 + "");

			doPost("EXTeamInfomation.ashx",
					"getTeamInfomation", hashMap, array);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content is shown before parsing. The failure branches below call showLoading again,
		// which hides it.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// For ABNORMAL only a log line is printed, so the content layout stays visible with
			// its TextViews unchanged.
			if (resultStr.equals("ABNORMAL")) {

				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// RspCod 000000 carries the team in RspMsg[0], 000009 shows the no-data state,
					// and any other code shows the retryable failure.
					switch (RspCod) {
					case "000000":
						JSONObject jsonObj = (JSONObject) obj
								.getJSONArray("RspMsg").get(0);
						name.setText(jsonObj.getString("team_name"));
						context.setText(jsonObj.getString("team_context"));
						remark.setText("备注：" + "\n"
								+ jsonObj.getString("team_infomation"));
						break;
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
