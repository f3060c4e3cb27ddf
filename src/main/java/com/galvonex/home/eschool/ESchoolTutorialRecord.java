/*
 * Lists tutorial enrolment records for the member id in MID, ten per page, with pull-down to
 * reload and pull-up to page forward. onResume runs initData, which builds a fresh list and
 * adapter, resets the page, wires the refresh callbacks and calls GetData. GetData posts the
 * member id, page and page size; getIOAuthCallBackRequest decrypts the reply, appends one row per
 * record to rutorialist, stores the server's page total in MaxPage and refreshes the adapter.
 * showLoading swaps between the list and the error hint view, whose retry buttons run initData
 * again, and a delayed handler message ends paging once page passes MaxPage.
 */
package com.galvonex.home.eschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESchoolTutorialRecord extends BaseActivity {
	private PullToRefreshListView lv;
	/**
	 * Holds the rows of every page loaded so far; initData and pull-down swap in a new empty list,
	 * and each successful reply hands the current list to the adapter.
	 */
	private ArrayList<GetESchoolTest> rutorialist=new ArrayList<GetESchoolTest>();
	private CommonAdapter<GetESchoolTest> adapter;
	private int page = 1;
	/**
	 * Page size sent as PAGECOUNT, kept as a string because it goes straight into the request map.
	 */
	private String pageCount = "10";
	/**
	 * Set from the reply's maxpage; with MaxPage 3 and page 3 loaded, the next pull-up makes page
	 * 4 and shows the end hint instead of sending a request.
	 */
	private int MaxPage = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initView();
		initBaseData("报名记录", this);	
	}
	  /**
	   * Loading in onResume rather than onCreate refreshes the records after returning from
	   * another screen, and initData resets page to 1, so each reload starts from the first page.
	   */
	  @Override
	protected void onResume() {
	  super.onResume();
	  initData();
	  }
	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	// 101 content, 102 no network, 103 load failure, 104 loading, 105 no data
	private void showLoading(int i) {
		// Hiding both views first means each case only re-shows its own view; 104 leaves the list
		// hidden under the loading indicator.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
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

		default:
			break;
		}
	}

	private void initData() {
		rutorialist =new ArrayList<GetESchoolTest>();
		page = 1;
		adapter = new CommonAdapter<GetESchoolTest>(rutorialist, R.layout.eschool_turorisl_record) {

			@Override
			public void bindView(ViewHolder holder, GetESchoolTest obj) {
				holder.setText(R.id.turorial_name, obj.getAnswer1());
				holder.setText(R.id.turorial_genderAgrade, obj.getAnswer2());
				holder.setText(R.id.turorial_custodian, obj.getAnswer4());
				holder.setText(R.id.turorial_custodianphone, obj.getAnswer5());
				holder.setText(R.id.turorial_ancestralHome, obj.getClass_address());
			}
		};
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The new list reaches the adapter only when a successful reply calls
				// setCommonlist with it.
				rutorialist = new ArrayList<GetESchoolTest>();
				page = 1;
				lv.setMode(Mode.BOTH);
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up sets BOTH here, as pull-down does; after the end message switches
				// to PULL_FROM_START, a pull-down or another initData call brings pull-up back.
				lv.setMode(Mode.BOTH);
				page++;
				if (page <= MaxPage) {
					GetData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		lv.setMode(Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);

		GetData();
	}

	private void GetData() {
		if (!NetWorkCenter.isNetworkConnected(this)) {
			showLoading(102);
			return;
		}
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String array[] = { "class_id", "m_id", "PAGE", "PAGECOUNT" };
		// class_id goes out as an empty string, not left out, and m_id is the logged-in member's
		// M_ID, so the record lists only the member's own enrolments.
		dataHashMap.put("class_id", "");
		dataHashMap.put("m_id", MID);
		dataHashMap.put("PAGE", page + "");
		dataHashMap.put("PAGECOUNT", pageCount);
		doPost("EXTutorialClass.ashx", "getEnrollRecord", dataHashMap, array);

	}

	@Override
	public void getIOAuthCallBackRequest(final String result, String action) {
		// The list is shown first and replaced only by the no-data or failure views, so an
		// ABNORMAL reply just prints a message and keeps the current rows.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Both page fields are read before the code is checked, so a reply lacking
					// either one throws into the inner catch and shows the failure view whatever
					// its RspCod.
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");
					switch (RspCod) {
					case "000000":
						if (maxpageCount.equals("0")) {
							showLoading(105);
							break;
						}
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							GetESchoolTest p = new GetESchoolTest();
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							// Labels are added here, not in bindView, so the adapter shows each
							// field as stored; gender and grade are joined by a carriage return.
							p.setAnswer1("被监护人：" + jsonObj.getString("name"));
							p.setAnswer2(jsonObj.getString("gender") + "\r" + jsonObj.getString("grade"));
							p.setAnswer4("监护人：" + jsonObj.getString("custodian"));
							p.setAnswer5(jsonObj.getString("custodianPhone"));
							p.setClass_address(jsonObj.getString("ancestralHome"));
							rutorialist.add(p);
						}

						// The page total is taken as sent by the server, not worked out from the
						// record count.
						MaxPage = maxpage;
						adapter.setCommonlist(rutorialist);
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
		// Runs after both catch blocks, so the refresh spinner closes on each path.
		lv.onRefreshComplete();

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
				// After the last page only pull-down stays enabled, until a pull-down or a new
				// initData sets BOTH again.
				lv.setMode(Mode.PULL_FROM_START);
			}
		}
	};
}
