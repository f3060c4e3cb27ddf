/*
 * Shows a paged, pull-to-refresh list of posted needs of one type, chartered-car or training, as
 * chosen by the launching intent's "type" extra, and opens a detail screen for a tapped row.
 * initData builds the adapter and the refresh listeners and asks for page 1. GetData encrypts the
 * paging query and posts it, and the reply arrives in getIOAuthCallBackRequest or, on HTTP
 * failure, in throwException. The reply handler appends rows to desirelist and recomputes MaxPage,
 * which the pull-up listener checks before asking for the next page. showLoading switches between
 * the list and the error/loading view, and its retry callbacks rerun initData.
 */
package com.galvonex.home.life;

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
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.publish.AddActivityMessageInfo;
import com.galvonex.publish.AddWeekend;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HometownOnlineActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	private CommonAdapter<GetDesireInfo> adapter;
	/**
	 * 1-based page number sent as PAGE. initData and pull-down reset it to 1, and pull-up advances
	 * it.
	 */
	private int page = 1;
	/**
	 * Rows per page, sent as PAGECOUNT and also parsed as the divisor when MaxPage is computed, so
	 * it has to stay a nonzero integer string.
	 */
	private String pageCount = "10";
	/**
	 * Last page number taken from the most recent reply that had rows; it stays 1 until such a
	 * reply arrives.
	 */
	private int MaxPage = 1;
	private static int REFRESH = 1;
	private String type = "1"; // 1是包车，否则为培训
	/**
	 * Message 100 is posted one second after a pull-up goes past MaxPage. It ends the refresh
	 * spinner, shows the end-of-list hint and turns off pull-up by switching to pull-from-start
	 * only, until a pull-down restores both directions.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("发布需求");
		btnPublish.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	/**
	 * 页面加载状态切换
	 * 
	 * @param state
	 *            加载状态
	 */
	private void showLoading(int state) {
		// Both views are hidden first, and only state 101 makes the list visible again, so every
		// other state leaves the list hidden.
		mErrorHintView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
		switch (state) {
		case 101:
			// 请求成功
			mErrorHintView.hideLoading();
			pullToRefreshListView.setVisibility(View.VISIBLE);
			break;

		case 102:
			// 请求失败-网络
			mErrorHintView.hideLoading();
			// The retry listener shows the loading state and reruns initData, which drops the
			// loaded rows and starts again from page 1.
			mErrorHintView
					.netError(new ErrorHintView.OperateListener() {
						@Override
						public void operate() {
							// 重新请求
							showLoading(104);
							initData();
						}
					});
			break;

		case 103:
			// 请求失败-服务器
			mErrorHintView.hideLoading();
			mErrorHintView
					.loadFailure(new ErrorHintView.OperateListener() {
						@Override
						public void operate() {
							// 重新请求
							showLoading(104);
							initData();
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
		default:
			break;
		}
	}

	private void initData() {
		// type is read from the intent again on every call, retries included, and picks both the
		// title and the TYPE request parameter.
		type = this.getIntent().getStringExtra("type");
		if (type.equals("1")) {
			initBaseData(getResources().getString(R.string.baoche), this);
		} else {
			initBaseData(getResources().getString(R.string.train_title), this);
		}
		// Each call starts a fresh list at page 1, so a retry never appends to rows shown before.
		desirelist = new ArrayList<GetDesireInfo>();
		page = 1;
		adapter = new CommonAdapter<GetDesireInfo>(desirelist,
				R.layout.home_desire_item) {
			@Override
			public void bindView(CommonAdapter.ViewHolder holder, GetDesireInfo obj) {
				holder.setText(R.id.desire_item_title, obj.getdTitle());
				holder.setText(R.id.desire_item_nickname, obj.getmNickname());
				holder.setText(R.id.desire_item_time, obj.getdTime());
				holder.setText(R.id.desire_item_status, obj.getdStatus());
				holder.setText(R.id.desire_item_kind, obj.getdKind());
			}

		};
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
						// Restores pull-up, which message 100 may have turned off at the end of
						// the list.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// A new list rather than clear(), handed to the adapter at once so the
						// shown rows always match the list the click handler reads.
						desirelist = new ArrayList<GetDesireInfo>();
						adapter.setCommonlist(desirelist);
						adapter.notifyDataSetChanged();
						page = 1;
						GetData();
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
						// becomes 4, no request is sent and message 100 ends the gesture; the next
						// pull-down resets page to 1.
						page = page + 1;
						if (page <= MaxPage) {
							GetData();
						} else {
							handler.sendEmptyMessageDelayed(100, 1000);
						}
					}
				});
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = pullToRefreshListView.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(HometownOnlineActivity.this,
						OnLineDetailsActivity.class);
				// position is one higher than the row index because the refreshable list's first
				// position is taken by its header, so position 1 reads desirelist index 0.
				i.putExtra("detail", (Serializable) desirelist.get(position - 1));
				startActivity(i);
				HometownOnlineActivity.this
						.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
			}
		});

		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	private void GetData() {
		// 网络是否连接
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// MID is sent empty. The plain query is encrypted before posting, and this activity is
			// registered for both the success and the exception callbacks.
			String STEXTValue = "TYPE=" + type + "&MID=&PAGE=" + page
					+ "&PAGECOUNT=" + pageCount;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXActivity.ashx",
					"getActivityMessageInfo", STEXTValue);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			// 发布需求
			MID = new SPUtil(this).get("M_ID");
			if (MID.equals("")) {
				ToActivityUtil.toNextActivity(HometownOnlineActivity.this,
						Login.class, new String[][] { { "is_visitor", "0" } });
			} else {
				if (type.equals("1")) {
					ToActivityUtil.toNextActivity(HometownOnlineActivity.this,
							AddActivityMessageInfo.class,
							new String[][] { { "type", "1" } });
				} else {
					ToActivityUtil.toNextActivity(HometownOnlineActivity.this,
							AddWeekend.class);
				}
			}
			break;
		}
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing, and a failure further down swaps it for the
		// server-failure state.
		showLoading(101);
		try {
			// 解密返回的数据加密字符串
			String resultStr = EncryptUtil.decryptSecret(result);
			// An ABNORMAL decryption result is only logged, and the screen keeps the success state
			// it was just given.
			if (resultStr.equals("ABNORMAL")) {
				// 解析失败
				System.out.println("解析失败");
			} else {
				try {
					// 解析成功
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// A reply without maxpageCount throws here and ends in state 103.
					String Counts = obj.getString("maxpageCount");
					switch (RspCod) {
					case "000000":
						// A count of 0 shows the empty state and leaves the list untouched.
						if (Counts.equals("0")) {
							showLoading(105);
						} else {
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								GetDesireInfo g = new GetDesireInfo();
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);
								String d_Id = jsonObj.getString("Am_Id");
								String d_Title = jsonObj.getString("Am_title");
								String m_NickName = jsonObj
										.getString("NickName");
								String d_Time = jsonObj.getString("Am_time");
								String d_Content = jsonObj
										.getString("Am_content");
								// Every T in the time string becomes a space, so an ISO-style
								// date-time separator is shown as a space.
								d_Time = d_Time.replace("T", " ");
								g.setdId(d_Id);
								g.setdTime(d_Time);
								g.setdTitle(d_Title);
								g.setmNickname(m_NickName);
								g.setdContent(d_Content);
								// Rows are appended, so each page adds to the rows already loaded.
								// Only initData and pull-down start a new list.
								desirelist.add(g);
							}
							// MaxPage is the count divided by the page size, rounded up. A count
							// of 23 at 10 per page gives 23/10 + 1 = 3 pages, and a count of 20
							// gives exactly 2.
							if (Integer.parseInt(Counts)
									% Integer.parseInt(pageCount) == 0) {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount);
							} else {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount) + 1;
							}
							adapter.setCommonlist(desirelist);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						// 服务端异常
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					// 服务端异常
					showLoading(103);
				}
			}
		} catch (Exception e) {
			// 服务端异常
			showLoading(103);
		}
		// This runs after every outcome because both try blocks catch Exception, so the pull
		// spinner stops whether parsing worked or not.
		pullToRefreshListView.onRefreshComplete();
	}
}
