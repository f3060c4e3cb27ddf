/*
 * Shows the user's lucky-draw records in a pull-to-refresh list and lets a record be exchanged for
 * its prize. Records load page by page from a SOAP service. Requests run on worker threads that
 * report back through the shared handler: message 1 carries a page of records into analyzData, and
 * message 51 carries an exchange result into exchangeStatus. The fields page, MaxPage and StrList
 * are shared by the refresh callbacks and the parsers. Each fetch appends to StrList until a
 * pull-down or a successful exchange resets it to page 1. showLoading switches between the list
 * and the error or loading view.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.GetLuckyDrawAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.thread.GetExchangePrizeThread;
import com.galvonex.thread.GetLuckyDrawRecordThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/*
 * 积分抽奖记录
 */
public class LuckyDrawRecordsActivity extends BaseActivity {
	// 抽奖记录列表
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backed by StrList; it is also given the shared handler.
	 */
	private GetLuckyDrawAdapter adapter;
	/**
	 * Records gathered across loaded pages; a pull-down replaces it with a new list, and
	 * analyzData appends to whichever list is current.
	 */
	private ArrayList<GetAward> StrList;
	// 网络数据加密相关
	private String ticket = "";
	/**
	 * Request timestamp in milliseconds, set fresh for every request; it is both sent and folded
	 * into ticket.
	 */
	private String time = "";
	/**
	 * Read from the ScoreInfo preferences in onCreate; it identifies and signs every record
	 * request.
	 */
	private String pid = "";
	// 页码
	private int page = 1;
	/**
	 * Last page number, overwritten from each response's maxpage; pull-up stops requesting once
	 * page passes it.
	 */
	private int MaxPage = 1;
	/**
	 * Records per page asked of the service, sent as a string.
	 */
	private String pageCount = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		// pid must be read before initData, because initData issues the first request, which uses
		// it.
		SPUtil sp = new SPUtil(this, "ScoreInfo", 0);
		pid = sp.get("p_id");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		// 界面控件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	// 101 显示数据, 102 网络错误, 103 加载失败, 104 加载中, 105 无数据
	private void showLoading(int state) {
		// Both views are hidden first, so each state only makes visible what it needs; an unknown
		// state leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
		switch (state) {
			case 101:
				mErrorHintView.hideLoading();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				break;
			case 102:
				mErrorHintView.hideLoading();
				// Retrying from the error view shows the loading indicator again and rebuilds the
				// list from page 1 through initData.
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

	/**
	 * Resets to a fresh, empty StrList at page 1, wires the refresh and item listeners, binds the
	 * adapter and fetches the first page. It also runs on retry and after a successful exchange,
	 * so it must leave nothing of the previous list behind.
	 */
	private void initData() {
		initBaseData("抽奖记录", this);
		// 界面数据初始化
		StrList = new ArrayList<GetAward>();
		page = 1;
		adapter = new GetLuckyDrawAdapter(this, StrList, handler);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Restores pull-up, which message 100 turns off once the last page is
						// reached.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// 第一页继续加载数据
						StrList = new ArrayList<GetAward>();
						adapter.setLuckyDrawlist(StrList);
						page = 1;
						getRecords();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// page is advanced before the check. With MaxPage 3 and page 3, page
						// becomes 4, 4 > 3, and the delayed message 100 ends the refresh instead
						// of sending a request.
						page += 1;
						if(page<=MaxPage) {
							getRecords();
						} else {
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					}
				});
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = pullToRefreshListView.getRefreshableView();
		// 列表项点击事件监听
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

			}
		};
		listview.setOnItemClickListener(listener);
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		getRecords();
	}

	/*
	 * 网络请求用户抽奖记录
	 */
	private void getRecords() {
		// With no connection the load-failure view is shown, and its retry restarts from page 1.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			time = String.valueOf(System.currentTimeMillis());
			// The ticket is the MD5 of the lowercased pid_page_pageCount_time, e.g.
			// "ab_2_10_<time>" for pid ab on page 2. pid, page and page count are then
			// Base64-encoded for sending, while time and ticket are sent as they are.
			ticket = EncryptUtil
					.getmd5((pid + "_" + page + "_" + pageCount + "_" + time).toLowerCase());
			String p_id = Base64Encoder.GetEncoded(pid.getBytes());
			String Page = Base64Encoder.GetEncoded((page + "").getBytes());
			String Pagecount = Base64Encoder.GetEncoded(pageCount.getBytes());
			Thread t = new Thread(new GetLuckyDrawRecordThread(this, handler, p_id, Page, Pagecount, time,
					ticket));
			t.start();
		} else {
			showLoading(103);
		}
	}

	/*
	 * 解析网络返回数据为用户抽奖记录
	 */
	private void analyzData(SoapObject result) {
		// The list is shown before parsing; any failure below replaces it with the load-failure
		// view.
		showLoading(101);
		int proceTag = -1;
		try {
			String s = result.getProperty(
					new GetLuckyDrawRecordThread().getMethodName() + "Result")
					.toString();
			String json = new String(Base64Decoder.GetDecoded(s));
			JSONObject object = new JSONObject(json);
			String status = object.getString("status");
			// MaxPage is taken from every response before the status is checked.
			MaxPage = Integer.valueOf(object.getString("maxpage"));
			String maxpageCount = object.getString("maxpageCount");
			// Status 1 means records were returned, and 110 brings the no-chance toast. Any other
			// status leaves proceTag at -1 and falls through to the load-failure view.
			switch (status) {
				case "1":
					proceTag = 0;
					break;
				case "110":
					proceTag = 1;
					break;
			}
			switch (proceTag) {
				case 0:
					// A total count of "0" shows the no-data view instead of an empty list.
					if(maxpageCount.equals("0")){
						showLoading(105);
						break;
					}
					JSONArray jsonArray = object.getJSONArray("data");
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject jsonObj = (JSONObject) jsonArray.get(index);
						GetAward g = new GetAward();
						g.setPr_Name(jsonObj.getString("pr_name"));
						// The T between date and time in pd_time is replaced with a space for
						// display.
						g.setPd_Time(jsonObj.getString("pd_time").replace('T', ' '));
						g.setPd_Status(jsonObj.getString("pd_status"));
						g.setPdId(jsonObj.getString("pd_id"));
						StrList.add(g);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "你没机会了！", Toast.LENGTH_SHORT).show();
					break;
				default:
					showLoading(103);
					break;
			}
		} catch (Exception e) {
			showLoading(103);
		}
		// Called on every path, failures included, so the pull-to-refresh spinner always stops.
		pullToRefreshListView.onRefreshComplete();
	}

	/*
	 * 网络请求兑换商品
	 */
	private void exchangePrize(String PdId) {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			time = String.valueOf(System.currentTimeMillis());
			// The exchange ticket is the MD5 of the lowercased pdId_time; only the id is
			// Base64-encoded.
			ticket = EncryptUtil
					.getmd5((PdId + "_" + time).toLowerCase());
			String pdid = Base64Encoder.GetEncoded(PdId.getBytes());
			Thread t = new Thread(new GetExchangePrizeThread(this, handler,
					pdid, time, ticket));
			t.start();
		} else {
			showLoading(103);
		}
	}

	/*
	 * 解析网络返回数据为兑换状态
	 */
	protected void exchangeStatus(SoapObject result) {
		showLoading(101);
		try {
			String s = result.getProperty(
					new GetExchangePrizeThread().getMethodName() + "Result")
					.toString();
			String json = new String(Base64Decoder.GetDecoded(s));
			JSONObject object = new JSONObject(json);
			String status = object.getString("status");
			switch (status) {
				case "1":
					// On success the whole list is rebuilt from page 1 and fetched again, so the
					// exchanged record comes back with its new status.
					initData();
					// 设置新数据
					adapter.setLuckyDrawlist(StrList);
					adapter.notifyDataSetChanged();
					SPUtil.showMsg(this, "兑换成功！");
					break;
				default:
					SPUtil.showMsg(this, "兑换失败，请重新兑换");
					break;
			}
		} catch (Exception e) {
			showLoading(103);
		}
		pullToRefreshListView.onRefreshComplete();
	}

	/*
	 * 处理网络返回数据
	 */
	private Handler handler = new Handler() {
		// Message codes: 8 is a failed request and 1 a page of records as a SoapObject.
		// EXCHANGE_PRIZE carries a record id to exchange, EXCHANGEPRIZE_SUCCESS an exchange result
		// as a SoapObject, and 100 the end-of-list signal posted by pull-up.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8:
					showLoading(103);
					break;
				// 解析网络数据数据
				case 1:
					SoapObject result = (SoapObject) msg.obj;
					analyzData(result);
					break;
				// 兑换商品
				case EXCHANGE_PRIZE:
					exchangePrize(msg.obj.toString());
					break;
				// 解析兑换状态
				case EXCHANGEPRIZE_SUCCESS:
					SoapObject result1 = (SoapObject) msg.obj;
					exchangeStatus(result1);
					break;
				// 已加载到最后一页
				case 100:
					pullToRefreshListView.onRefreshComplete();
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.endhint),Toast.LENGTH_SHORT).show();
					// Pull-from-start turns off further pull-ups until a pull-down sets the mode
					// back to both.
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					break;


				default:
					break;
			}
		}
	};
	// 发起兑换的handler
	public static final int EXCHANGE_PRIZE = 50;
	// 兑换返回的handler
	public static final int EXCHANGEPRIZE_SUCCESS = 51;
}
