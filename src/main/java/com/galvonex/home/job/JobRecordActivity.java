/*
 * Shows the signed-in member's job application records as a paged pull-to-refresh list and opens a
 * detail screen when a row is tapped. initData builds the adapter and listeners, then GetData
 * posts a page request through the base class. The base class answers in getIOAuthCallBackRequest
 * or throwException, which append rows or switch the error view through showLoading. Pull-down
 * resets page and list, pull-up advances page until it passes MaxPage, and handler closes that
 * last pull. The fields list, page and MaxPage are shared by the listeners and the reply handler,
 * so a reply appends to whatever list is current when it arrives.
 */
package com.galvonex.home.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.JobRecord;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobRecordActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private CommonAdapter<JobRecord> adapter;
	private ArrayList<JobRecord> list = new ArrayList<JobRecord>();
	private int page = 1;
	/**
	 * Sent unchanged as PAGECOUNT on every request.
	 */
	private String pageCount = "10";
	/**
	 * Last page number reported by the server; it is set only after a successful reply with rows.
	 * Starting at 1 means a pull-up before any such reply moves page to 2, which is past it, so
	 * the end hint is shown.
	 */
	private int MaxPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		// With no member id the screen closes and opens Login with is_visitor set to "0". The
		// calls below still run in this pass, because finish only takes effect later.
		if ("".equals(MID)) {
			JobRecordActivity.this.finish();
			ToActivityUtil.toNextActivity(JobRecordActivity.this, Login.class,
					new String[][] { { "is_visitor", "0" } });
		}
		initView();
		initData();
	}

	private void showLoading(int i) {
		// Both the error view and the list are hidden first, so each case turns on only what it
		// needs, and a code outside 101 to 105 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (i) {
		// 网络加载成功
		case 101:
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		// 网络错误
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					// Retrying rebuilds list, page and adapter through initData rather than
					// repeating just the failed request.
					showLoading(104);
					initData();
				}
			});
			break;
		// 服务器解析错误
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
		// 加载中
		case 104:
			mErrorHintView.loadingData();
			break;

		// 无数据
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	private void initData() {
		initBaseData("申请记录", this);
		// A fresh list is created here; the reply hands the current list to the adapter with
		// setCommonlist, so a pull-down that swaps list for a new object is shown too.
		list = new ArrayList<JobRecord>();
		page = 1;
		adapter = new CommonAdapter<JobRecord>(list, R.layout.e_job_record_item) {

			@Override
			public void bindView(CommonAdapter.ViewHolder holder, JobRecord obj) {
				holder.setText(R.id.title_txt, obj.getJob_title());
				holder.setText(R.id.time_txt, obj.getJob_time());
			}

		};
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The list is replaced before the request and given to the adapter at once, so
				// page 1 is not appended to the old rows and taps never index stale rows.
				list = new ArrayList<JobRecord>();
				adapter.setCommonlist(list);
				adapter.notifyDataSetChanged();
				page = 1;
				// Pull-up is turned back on here in case handler had limited the list to pull-down
				// only.
				lv.setMode(PullToRefreshBase.Mode.BOTH);
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lv.setMode(PullToRefreshBase.Mode.BOTH);
				// Example: with MaxPage 3 and page 3, page becomes 4 and fails the check, so
				// message 100 is posted a second later to end the pull. Page stays at 4 until the
				// next pull-down sets it back to 1.
				page = page + 1;
				if (page <= MaxPage) {
					GetData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}

			}
		});
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(JobRecordActivity.this,
						JobRecordDetailsActivity.class);
				// The click position runs one ahead of the index in list, so one is subtracted
				// before the row is read. The record goes to the detail screen as the Serializable
				// extra jobRecord.
				i.putExtra("jobRecord", (Serializable) list.get(position - 1));
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(JobRecordActivity.this)) {
			// This hides the list until the reply arrives, including rows already loaded from
			// earlier pages.
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			// The array names the same three keys as the map and is passed to doPost beside it.
			String[] array = { "m_id", "PAGE", "PAGECOUNT" };
			dataHashMap.put("m_id", MID);
			dataHashMap.put("PAGE", page + "");
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXJobHunting.ashx", "getJobRecords", dataHashMap, array);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is made visible before parsing, and the ABNORMAL branch below only prints, so
		// in that case the list stays visible with no error view.
		showLoading(101);
		try {

			String resultStr = EncryptUtil.decryptSecret(result);

			if (resultStr.equals("ABNORMAL")) {
				// 数据异常
				System.out.println("解析失败");

			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					// getString and getInt throw if a key is missing, which lands in the catch and
					// shows the failure view. So RspCod, maxpageCount and maxpage must all be
					// present, even when the reply carries an error code.
					String RspCod = obj.getString("RspCod");
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");

					switch (RspCod) {
					// 成功
					case "000000":
						// A maxpageCount of "0" shows the empty view in place of the list and
						// leaves MaxPage unchanged.
						if(maxpageCount.equals("0")){
							showLoading(105);
						}else{
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								JobRecord t = new JobRecord();
								t.setJob_title(jsonObj.getString("Job_title"));
								// Only the text before the first T is kept, so "aTb" becomes "a";
								// a value with no T is kept whole.
								t.setJob_time(jsonObj.getString("Job_time").split("T")[0]);
								t.setM_IdNum(jsonObj.getString("IdNum"));
								t.setJobRecord_remark(jsonObj.getString("JobRecord_remark"));
								t.setJobRecord_phone(jsonObj.getString("JobRecord_phone"));
								t.setJobRecord_exprience(jsonObj.getString("JobRecord_exprience"));
								t.setJobRecord_edu(jsonObj.getString("JobRecord_edu"));
								t.setJobRecord_name(jsonObj.getString("JobRecord_name"));
								t.setJobRecord_id(jsonObj.getInt("JobRecord_id"));
								// Rows are appended one at a time. If a later row lacks a key, the
								// catch shows the failure view, while the earlier rows of that
								// page stay in list.
								list.add(t);
							}
							MaxPage = maxpage;
							adapter.setCommonlist(list);
						}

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
		// Runs on every reply path, so the pull indicator stops even after an error.
		lv.onRefreshComplete();
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// Any transport error shows the failure view, whose retry calls initData.
		showLoading(103);
	}

	/**
	 * Only message 100, sent when pull-up goes past MaxPage, is handled: it ends the refresh,
	 * shows the end hint and disables pull-up until the next pull-down re-enables BOTH.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint), 0).show();
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};

}
