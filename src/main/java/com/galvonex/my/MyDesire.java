/*
 * Shows the signed-in member's claimed desires as a paged pull-to-refresh list and opens
 * DesireDetails for a tapped row. Each request posts MID, the current page and a fixed page size
 * of 10 to EXDesire.ashx. The decrypted rows are appended to desirelist, which the adapter
 * displays, and maxpage from the reply caps further pull-up loads. Pull-down discards the list and
 * restarts at page 1, while pull-up advances page until it passes MaxPage. showLoading switches
 * between the list and the ErrorHintView states around each request.
 */
package com.galvonex.my;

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
import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.life.DesireDetails;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//我的认领
public class MyDesire extends BaseActivity {
	private PullToRefreshListView lv;

	private CommonAdapter<GetDesireInfo> adapter;

	private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();

	/**
	 * One-based page number sent as PAGE; initData and pull-down both reset it to 1.
	 */
	private int page = 1;

	private String pageCount = "10";

	/**
	 * Last page reported by the server; it stays 1 until the first successful reply, so before
	 * that a pull-up never requests page 2.
	 */
	private int MaxPage = 1;

	/**
	 * Message 100 is the end-of-list signal sent from pull-up. It stops the refresh spinner, shows
	 * the endhint toast and limits the list to pull-down, so pull-up stays off until a pull-down
	 * sets BOTH again.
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
		}
	};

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

	/**
	 * Codes: 101 list, 102 no network, 103 load failure, 104 loading, 105 no data. All views are
	 * hidden first, so only the chosen state shows. Retry from 102 or 103 runs initData again,
	 * which rebuilds the adapter and starts again from page 1.
	 */
	private void showLoading(int i) {
		// 默认隐藏所有布局文件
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

	/**
	 * Runs from onCreate and again from each retry in showLoading, so it rebuilds everything: a
	 * fresh list, page 1, a new adapter and re-registered listeners, and then it fetches page 1.
	 */
	private void initData() {
		initBaseData("我的认领", this);
		desirelist = new ArrayList<GetDesireInfo>();
		page = 1;

		adapter = new CommonAdapter<GetDesireInfo>(desirelist,
				R.layout.home_desire_item) {
			@Override
			public void bindView(com.galvonex.adapter.CommonAdapter.ViewHolder holder,
					GetDesireInfo obj) {
				holder.setText(R.id.desire_item_title, obj.getdTitle());
				holder.setText(R.id.desire_item_nickname, obj.getmNickname());
				holder.setText(R.id.desire_item_time, obj.getdTime());
				holder.setText(R.id.desire_item_status, obj.getdStatus());
				holder.setText(R.id.desire_item_kind, obj.getdKind());
			}
		};

		// 刷新监听
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新执行的方法
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lv.setMode(PullToRefreshBase.Mode.BOTH);

				// A new list rather than clear(), handed to the adapter at once so the rows
				// shown always match desirelist.
				desirelist = new ArrayList<GetDesireInfo>();
				adapter.setCommonlist(desirelist);
				adapter.notifyDataSetChanged();
				page = 1;
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上拉加载执行的方法
				page++;
				if (page <= MaxPage) {
					GetData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		// 设置刷新模式
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(MyDesire.this, DesireDetails.class);
				// Positions in the refreshable view are one greater than list indexes, so position
				// 1 maps to desirelist index 0.
				i.putExtra("d_Id", desirelist.get(arg2 - 1).dId);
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
		// Without a connection no request is sent, and the no-network view with its retry is shown
		// instead.
		if (NetWorkCenter.isNetworkConnected(MyDesire.this)) {
			// State 104 hides the list while the request runs, and the response callback shows it
			// again.
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			String[] array = { "MID", "PAGE", "PAGECOUNT", };
			dataHashMap.put("MID", MID);
			dataHashMap.put("PAGE", page + "");
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXDesire.ashx", "getDesireRelation", dataHashMap, array);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown first, and any failure below then replaces it with the load-failure
		// view. The ABNORMAL sentinel only logs, which leaves the list visible with its earlier
		// rows.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Both paging fields are read before RspCod is checked, so a reply that lacks
					// either one fails as a whole and shows state 103, whatever its code.
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");
					switch (RspCod) {
					case "000000":
						// A maxpageCount of "0" shows the empty view and leaves desirelist and
						// MaxPage unchanged.
						if (maxpageCount.equals("0")) {
							showLoading(105);
						} else {
							JSONArray jsonArray = obj
									.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								GetDesireInfo g = new GetDesireInfo();
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);
								String d_Id = jsonObj.getString("d_Id");
								String d_Title = jsonObj.getString("d_Title");
								String m_NickName = jsonObj
										.getString("m_NickName");
								// Keeps only the first ten characters of time; a shorter value
								// throws, and the catch shows the failure view.
								String d_Time = jsonObj.getString("time")
										.substring(0, 10);
								String d_Content = jsonObj
										.getString("d_Content");
								g.setdId(d_Id);
								g.setdTime(d_Time);
								g.setdTitle(d_Title);
								g.setmNickname(m_NickName);
								g.setdContent(d_Content);

								// Rows are appended, so each page adds to the rows of earlier
								// pages until a pull-down or initData replaces the list.
								desirelist.add(g);
							}
							MaxPage = maxpage;
							adapter.setCommonlist(desirelist);
							adapter.notifyDataSetChanged();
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
		// Runs after every path, so the pull indicator stops whether the page loaded, was empty or
		// failed.
		lv.onRefreshComplete();
	}
}
