/*
 * Lists weekend meetup requests page by page in a pull-to-refresh list. initData builds the
 * adapter over desirelist, sets the pull listeners and requests page 1. GetData posts the current
 * page, and getIOAuthCallBackRequest decrypts the reply, appends its entries to desirelist and
 * stores the page total in MaxPage. Pulling down starts over from page 1. Pulling up asks for the
 * next page until MaxPage is passed; then handler shows an end hint and turns off pulling up. The
 * publish button sends users with no stored member id to the login screen and everyone else to the
 * publishing screen.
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
import com.galvonex.publish.AddWeekend;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekendActivity extends BaseActivity implements View.OnClickListener { 
    // 能够进行刷新的ListView对象
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Built in initData around desirelist; both the pull-down handler and the callback point it
     * back at the current list.
     */
    private CommonAdapter<GetDesireInfo> adapter;
    
    // 任务列表中的信息属性
    private ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	
	private int page=1;// 默认初试页数

	/**
	 * Page size, sent as PAGECOUNT with every request.
	 */
	private String pageCount="10";
	
	/**
	 * Set from maxpage after each successful reply; pulling up stops requesting once page goes
	 * past it.
	 */
	private int MaxPage = 1;//最大页数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
        // initView must run before initData, because initData and showLoading use
        // pullToRefreshListView.
        initView();
		initData();
    }

	private void initView() {
		initBaseView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	/**
	 * The hint view and the list are both hidden first, so only code 101 shows the list. Codes 102
	 * and 103 register a retry that runs initData again, which restarts from page 1.
	 */
	private void showLoading(int state){
		mErrorHintView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);

		switch (state){
			// 显示内容
			case 101:
				mErrorHintView.hideLoading();
                pullToRefreshListView.setVisibility(View.VISIBLE);
				break;
			// 网络错误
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
			// 加载失败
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
			default:
				break;
		}
	}

	private void initData() {

		initBaseData("活动心愿", this);
		btnPublish.setText("发布需求");
		// Resetting the list and the page here lets a retry start over from an empty first page.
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
						// Pull-down turns pulling up back on, because the end handler may have
						// limited the mode to pulling from the start.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// A new list is started for page 1 and handed to the adapter at once.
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

						// page is advanced before the check. For example, with MaxPage 3 and page
						// 3, page becomes 4, no request is sent, and handler ends the refresh
						// after 1000 ms.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent i = new Intent(WeekendActivity.this,
						WeekendDetail.class);
				// Positions in the refreshable view are one more than the matching index in
				// desirelist, so arg2 - 1 picks the entry. The entry is passed as a Serializable
				// extra.
				i.putExtra("detail", (Serializable) desirelist.get(arg2-1));
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

		});

		registerForContextMenu(listview);
		listview.setAdapter(adapter);

		GetData();
	}

	// 获取网络数据并显示在列表中
	private void GetData() {
		if(NetWorkCenter.isNetworkConnected(this)){
		// The loading state hides the list until the callback shows it again.
		showLoading(104);

		HashMap<String, String> dataHashMap = new HashMap<String, String>();

		// array lists the request keys in the order they are passed to doPost; MID is always sent
		// empty here.
		String[] array = { "MID", "PAGE", "PAGECOUNT" };
		dataHashMap.put("MID", "");
		dataHashMap.put("PAGE", page + "");
		dataHashMap.put("PAGECOUNT", pageCount);
		doPost("EXWeekendRendezvous.ashx", "getWeekendRendezvousInfos",dataHashMap, array);
		}else{
			showLoading(102);

		}
	}

	/**
	 * Created while the activity is constructed, so it handles its messages on the main thread.
	 * Message 100 ends the pending pull-up, shows the end hint and turns off pulling up.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {

				pullToRefreshListView.onRefreshComplete();

				Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.endhint),
								Toast.LENGTH_SHORT).show();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			// 判断是否登陆

			MID = new SPUtil(this).get("M_ID");
			// An empty stored M_ID sends the user to the login screen with is_visitor set to "0";
			// any other value opens the publishing screen.
			if (MID.equals("")) {

				ToActivityUtil.toNextActivity(this, Login.class,
                        new String[][]{{"is_visitor", "0"}});

			} else {

				ToActivityUtil.toNextActivity(this,
						AddWeekend.class);

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void throwException(HttpException ex, String errorMsg) {
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {

		// The list is shown before parsing, and any failure below switches to the failure view.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(resultStr);

					String RspCod = obj.getString("RspCod");

					// Both maxpageCount and maxpage are read before RspCod is checked, so a reply
					// missing either key throws and shows the failure view, whatever its code.
					String Counts = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");

					JSONArray jsonArray;

					switch (RspCod) {
					case ("000000"):
						// A maxpageCount of "0" shows the no-data view and leaves both the list
						// and MaxPage unchanged.
						if (Counts.equals("0")) {
							showLoading(105);
							break;
						}
						jsonArray = obj.getJSONArray("RspMsg");// 直接取到数组
						for (int i = 0; i < jsonArray.length(); i++) {
							GetDesireInfo g = new GetDesireInfo();
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							String Weekend_id = jsonObj.getString("Weekend_id");
							String Weekend_title = jsonObj
									.getString("Weekend_title"); // 标题
							String Weekend_content = jsonObj
									.getString("Weekend_content"); // 描述
							String Weekend_zone = jsonObj
									.getString("Weekend_zone");

							String Weekend_address = jsonObj
									.getString("Weekend_address");

							String Weekend_time = jsonObj
									.getString("Weekend_time");
							String Weekend_num = jsonObj
									.getString("Weekend_num");
							String Weekend_phone = jsonObj
									.getString("Weekend_phone");
							String Weekend_status = jsonObj
									.getString("Weekend_status");
							// Only the first 10 characters of Weekend_datetime are kept. A shorter
							// value makes substring throw, and the catch turns that into the
							// failure view.
							String Weekend_datetime = jsonObj
									.getString("Weekend_datetime").substring(
											0, 10); // 时间
							String M_Nickname = jsonObj.getString("M_Nickname"); // 用户昵称

							g.setdId(Weekend_id);
							g.setdTime(Weekend_datetime);
							g.setdTitle(Weekend_title);
							g.setmNickname(M_Nickname);
							g.setdContent(Weekend_content);
							
							g.setWeekend_address(Weekend_address);
							g.setWeekend_num(Weekend_num);
							g.setWeekend_time(Weekend_time);
							g.setWeekend_zone(Weekend_zone);
							g.setdPhone(Weekend_phone);
							
							// Status "0" and "1" map to their own labels. Any other value,
							// including an empty one, gets the third label.
							if(Weekend_status.equals("0")){
								g.setdStatus("未审核");
							}else if(Weekend_status.equals("1")){
								g.setdStatus("审核通过");
							}else{
								g.setdStatus("审核失败");
							}
							

							desirelist.add(g);
						}
						// The adapter is pointed at desirelist again, in case the field has been
						// replaced since the adapter was last set.
						MaxPage = maxpage;
						adapter.setCommonlist(desirelist);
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

		// Runs after every reply, whether it succeeds or fails, so the pull indicator always
		// stops.
		pullToRefreshListView.onRefreshComplete();
	}
}
