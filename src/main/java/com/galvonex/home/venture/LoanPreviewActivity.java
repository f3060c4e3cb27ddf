/*
 * Fetches the list of loan introductions and shows each one by name in a ListView. GetData posts
 * the request, and the reply arrives in getIOAuthCallBackRequest, which maps each JSON entry into
 * a StoryInfo and refreshes the adapter. HTTP errors arrive in throwException instead. showLoading
 * switches between list, loading, empty, no-network and failure views, and the error views retry
 * by rerunning initData. A tapped item opens the no-subtype detail screen or the Loan screen,
 * depending on its stored subtype flag.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.StoryInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微贷咨询列表页
 */
public class LoanPreviewActivity extends BaseActivity {

	/**
	 * Backs the adapter; it is filled only by the response callback.
	 */
	private ArrayList<StoryInfo> arrayList;
	private CommonAdapter<StoryInfo> adapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venture_loanpreview);
		initView();
		initData();
	}

	private void initData() {
		initBaseData("微小贷", LoanPreviewActivity.this);
		// Each initData call creates a new list and adapter, so a retry from an error view starts
		// empty instead of appending to the old entries.
		arrayList = new ArrayList<StoryInfo>();
		adapter = new CommonAdapter<StoryInfo>(arrayList,R.layout.story_item) {

			@Override
			public void bindView(ViewHolder holder, StoryInfo obj) {
				holder.setText(R.id.story_item_txt, obj.getM_NickName());
			}

		};
		GetData();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Status holds Mfi_SubType: "0" opens LoanNosubtype with the entry's name, info
				// and id, and any other value opens Loan with no extras.
				if (arrayList.get(position).getStatus().equals("0")) {
					Intent i = new Intent(LoanPreviewActivity.this,
							LoanNosubtype.class);
					i.putExtra("Mfi_Name",
							arrayList.get(position).getM_NickName());
					i.putExtra("Mfi_Infor",
							arrayList.get(position).getSt_Story());
					i.putExtra("Mfi_Id", arrayList.get(position).getM_Id());
					startActivity(i);
				} else {
					Intent i = new Intent(LoanPreviewActivity.this, Loan.class);
					startActivity(i);
				}
			}
		});
	}

	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(LoanPreviewActivity.this)) {
			// With a connection the loading view shows and the request is sent; without one the
			// no-network view shows and nothing is posted.
			showLoading(104);
			XUtilsPost xUtilsPost = new XUtilsPost(LoanPreviewActivity.this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			// Results come back through getIOAuthCallBackRequest or throwException, both
			// registered on this activity just above.
			xUtilsPost.doPostRequest("EXMicrofinanceIntroduction.ashx",
					"selectMicrofinanceIntroductionAll", "");
		} else {
			showLoading(102);
		}
	}

	private void initView() {
		initBaseView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("申请记录");
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MID is re-read on each click, so a login made after this screen opened is picked
				// up; an empty id sends the user to Login with is_visitor "0".
				MID = new SPUtil(LoanPreviewActivity.this).get("M_ID");
				if (MID.equals("")) {
					ToActivityUtil.toNextActivity(LoanPreviewActivity.this,
							Login.class, new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(LoanPreviewActivity.this,
							com.galvonex.home.venture.LoanRecord.class);
				}
			}
		});
		lv = (ListView) findViewById(R.id.loanpreview_lv);
	}

	// 101 内容, 102 无网络, 103 加载失败, 104 加载中, 105 无数据
	private void showLoading(int state) {
		// Both views are hidden first, so only state 101 ends with the list visible.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (state) {
			case 101:
				mErrorHintView.hideLoading();
				lv.setVisibility(View.VISIBLE);
				break;
			case 102:
				mErrorHintView.hideLoading();
				// Retry shows the loading view and reruns initData, which issues a new request.
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						showLoading(104);
						initData();
					}
				});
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
			case 104:
				mErrorHintView.loadingData();
				break;
			case 105:
				mErrorHintView.hideLoading();
				mErrorHintView.noData();
				break;

		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing; later branches replace it with 103 or 105, while
		// "ABNORMAL" only logs and leaves the list visible.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {

				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					String RspCod = jsonObject.getString("RspCod");
					switch (RspCod) {
						case "000000":
							JSONArray jsonArray = jsonObject
									.getJSONArray("RspMsg");
							// An empty RspMsg shows the no-data view and returns without touching
							// the adapter.
							if (jsonArray.length() == 0) {
								showLoading(105);
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);
								StoryInfo t = new StoryInfo();
								// Reuses StoryInfo fields: M_Id takes Mfi_Id, Status takes
								// Mfi_SubType, St_Story takes Mfi_Infor and M_NickName takes
								// Mfi_Name.
								t.setM_Id(jsonObj.getString("Mfi_Id"));
								t.setStatus(jsonObj.getString("Mfi_SubType"));
								t.setSt_Story(jsonObj.getString("Mfi_Infor"));
								t.setM_NickName(jsonObj.getString("Mfi_Name"));
								arrayList.add(t);
							}
							// Hands the filled list to the adapter and redraws the rows.
							adapter.setCommonlist(arrayList);
							adapter.notifyDataSetChanged();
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
	public void throwException(HttpException ex, String message) {
		// An HTTP failure shows the load-failure view, whose retry calls initData again.
		showLoading(103);
	}

}
