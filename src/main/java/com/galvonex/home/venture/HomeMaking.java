/*
 * Shows a paged, pull-to-refresh list of homemaking service entries fetched from the server, and
 * opens a detail screen for a tapped row. initData builds the adapter and listeners and asks for
 * page 1. GetData posts the page request, and the base class hands the reply to
 * getIOAuthCallBackRequest or a transport failure to throwException. A successful reply appends
 * rows to list and updates MaxPage, and pull-up compares page against MaxPage before asking for
 * more. The error views' retry buttons call initData again, which rebuilds the list and starts
 * over from page 1.
 */
package com.galvonex.home.venture;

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
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMaking extends BaseActivity {
	private PullToRefreshListView lv;
	/**
	 * Holds every row loaded so far across pages. It is replaced rather than cleared, so the
	 * adapter must be handed each new instance.
	 */
	private ArrayList<GetESchoolTest> list = new ArrayList<GetESchoolTest>();
	private CommonAdapter<GetESchoolTest> adapter;

	/**
	 * 1-based page number sent as PAGE. Pull-up increments it before the bounds check, so it can
	 * sit one past MaxPage once the end is reached.
	 */
	private int page = 1;
	private String pageCount = "10";
	/**
	 * Last page number taken from the server's maxpage field; it stays 1 until the first
	 * successful reply.
	 */
	private int MaxPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	// 101 content, 102 network error, 103 load failure, 104 loading, 105 no data
	private void showLoading(int state) {
		// Both views are hidden first so each state turns on only what it needs; an unknown code
		// leaves everything hidden.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (state) {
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
		}
	}

	private void initData() {
		initBaseData("微家政", this);
		// Resetting here makes a retry from an error view start again from an empty first page.
		list = new ArrayList<GetESchoolTest>();
		page = 1;
		adapter = new CommonAdapter<GetESchoolTest>(list,
				R.layout.eschool_info_readexam_item) {

			// The parser stores the company in Data_Title and the contact person in PassTime, so
			// txt1 shows the company and txt4 the person.
			@Override
			public void bindView(ViewHolder holder, GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title());
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
			}
		};
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A fresh list is made here and handed to the adapter at once, so earlier pages
				// are not shown twice after a refresh and taps never index stale rows.
				list = new ArrayList<GetESchoolTest>();
				adapter.setCommonlist(list);
				adapter.notifyDataSetChanged();
				page = 1;

				GetData();
				// Restores pull-up after the end-of-list handler has switched the mode to
				// pull-from-start only.
				lv.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lv.setMode(PullToRefreshBase.Mode.BOTH);
				// Example: with MaxPage 3 and page 3, page becomes 4, the check fails and the end
				// message is posted instead of a request.
				page++;
				if (page <= MaxPage) {
					GetData();
				} else {
					// The delay keeps the refresh indicator visible for one second before the
					// handler dismisses it.
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeMaking.this,
						HomemakingDetail.class);
				// The index is shifted down by one, mapping position 1 to list index 0, which
				// assumes one header row ahead of the data. The bean is passed whole as the detail
				// extra that HomemakingDetail reads.
				intent.putExtra("detail", (Serializable) list.get(position - 1));
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	/**
	 * Handles only message 100, posted when pull-up passes MaxPage. It ends the refresh, shows the
	 * end-of-list toast and disables pull-up until a pull-down restores BOTH.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		};
	};

	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(HomeMaking.this)) {
			// Hides the list until the reply arrives, because showLoading hides it before
			// switching on the loading view.
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "PAGE", "PAGECOUNT" };
			dataHashMap.put("PAGE", page + "");
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXHomemaking.ashx", "getHomemakings", dataHashMap,array);
		} else {
			// Without a connection no request is sent, and the network-error view's retry reruns
			// initData.
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing, so a reply that decodes to ABNORMAL only logs and
		// leaves the current rows visible.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// All three header fields are read before the code check, so a reply missing
					// any of them ends in the load-failure view, even for a non-success code.
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");
					switch (RspCod) {
					case "000000":
						// A total of "0" means there are no rows, so the empty view replaces the
						// list and MaxPage keeps its old value.
						if (maxpageCount.equals("0")) {
							showLoading(105);
							break;
						}
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							GetESchoolTest t = new GetESchoolTest();
							// Fields go into unrelated bean slots: the company as title, the
							// person as pass time, and the address, business and phone as Answer1
							// to Answer3. HomemakingDetail reads them back with the same mapping.
							t.setData_Title(jsonObj
									.getString("Homemaking_company"));
							t.setPassTime(jsonObj
									.getString("Homemaking_person"));
							t.setAnswer1(jsonObj.getString("Homemaking_address"));
							t.setAnswer2(jsonObj.getString("Homemaking_business"));
							t.setAnswer3(jsonObj.getString("Homemaking_phone"));
							list.add(t);
						}
						// Rows are appended to the current list, so page 2 follows page 1.
						// setCommonlist re-points the adapter in case list was replaced after the
						// adapter was built.
						MaxPage = maxpage;
						adapter.setCommonlist(list);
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
		// Reached after every parse outcome, so the pull indicator is dismissed whether the reply
		// succeeded or not.
		lv.onRefreshComplete();
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// A transport failure shows the load-failure view, whose retry reruns initData; the
		// refresh indicator is not completed here.
		showLoading(103);
	}
}
