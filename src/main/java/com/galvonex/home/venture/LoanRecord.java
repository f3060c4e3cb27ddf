/*
 * Shows the member's loan application records as a paged pull-to-refresh list, and opens a detail
 * screen for a tapped record. initData builds the adapter, wires the refresh and click listeners,
 * and requests page 1 through GetData, which posts the member id, page and page size. Replies
 * arrive in getIOAuthCallBackRequest and HTTP failures in throwException. A reply is decrypted and
 * parsed into GetDesireInfo items, which are appended to the shared list, and MaxPage is updated
 * so pull-up knows when to stop. showLoading switches between the list and the hint view for each
 * load state.
 */
package com.galvonex.home.venture;

import android.content.Intent;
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
import com.galvonex.bean.GetDesireInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanRecord extends BaseActivity {

	

	/**
	 * Holds records from every page loaded so far. Pull-down and initData assign a new list rather
	 * than clearing this one, so the adapter must be handed the new reference.
	 */
	private ArrayList<GetDesireInfo> list = new ArrayList<GetDesireInfo>();
	private PullToRefreshListView lv;

	private CommonAdapter<GetDesireInfo> adapter;
	
	/**
	 * 1-based page number sent as PAGE. Pull-up increments it before checking MaxPage, so after
	 * the last page it stays one past MaxPage until a pull-down resets it.
	 */
	private int page=1;
	/**
	 * Page size, sent as PAGECOUNT.
	 */
	private String pageCount="10";
	/**
	 * Page count from the last successful reply. Because it starts at 1, a pull-up before any
	 * reply goes to page 2, which is past the limit, and only shows the end hint.
	 */
	private int MaxPage=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		lv=(PullToRefreshListView) findViewById(R.id.base_lv);
	}

	/**
	 * Both the hint view and the list are hidden first, so only key 101 ends with the list
	 * visible. The retry actions for 102 and 103 show the loading state and rerun initData, which
	 * rebuilds the adapter and restarts at page 1.
	 */
	private void showLoading(int key) {
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (key) {
		case 101:// 数据加载成功
			mErrorHintView.hideLoading();// 隐藏
			lv.setVisibility(View.VISIBLE);
			break;
		case 102:// 网络异常
			mErrorHintView.hideLoading();// 隐藏
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:// 加载失败
			mErrorHintView.hideLoading();// 隐藏
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 104:// 正在加载
			mErrorHintView.loadingData();
			break;
		case 105:// 无数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	private void initData() {
		initBaseData("贷款申请记录", LoanRecord.this);
		list=new ArrayList<GetDesireInfo>();
		page=1;
		adapter = new CommonAdapter<GetDesireInfo>(list, R.layout.home_desire_item) {
			@Override
			public void bindView(ViewHolder holder, GetDesireInfo obj) {
				holder.setText(R.id.desire_item_title, obj.getdTitle());
				holder.setText(R.id.desire_item_nickname, obj.getmNickname());
				holder.setText(R.id.desire_item_time, obj.getdTime());
				holder.setText(R.id.desire_item_status, obj.getdStatus());
				holder.setText(R.id.desire_item_kind, obj.getdKind());
			}
		};
		
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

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
				// A new list is assigned instead of clearing, and page 1 is appended to it; the
				// adapter is given it at once.
				list = new ArrayList<GetDesireInfo>();
				adapter.setCommonlist(list);
				adapter.notifyDataSetChanged();
				page=1;
				lv.setMode(Mode.BOTH);
				GetData();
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
				lv.setMode(Mode.BOTH);
				// For example, with MaxPage 3 and page 3 loaded, pull-up makes page 4, so no
				// request is sent and message 100 ends the refresh one second later.
				page++;
				if (page <= MaxPage)
					GetData();
				else
				{	
					handler.sendEmptyMessageDelayed(100, 1000);
				}
            }

        });
		
		lv.setMode(Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					Intent i = new Intent(LoanRecord.this,
							LoanRecordDetail.class);
					// Positions count one leading row before the items, so the first record
					// arrives as position 1 and maps to list index 0. The whole item is passed as
					// a Serializable extra to the detail screen.
					i.putExtra("detail", (Serializable)list.get(position-1));
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);

		// Requests page 1, since page was reset above together with the list.
		GetData();
		
	}

	private void GetData() {
		// Without a connection no request is made, and the network-error view with its retry
		// action is shown.
		boolean isNetAvailable = NetWorkCenter.isNetworkConnected(this);
		if (isNetAvailable)
		{
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			// Gives the key order for the request, while the map holds the values; the page and
			// the page size are both sent as strings.
			String[] names = { "MID","PAGE","PAGECOUNT" };
			dataHashMap.put("MID", MID);
			dataHashMap.put("PAGE", ""+page);
			dataHashMap.put("PAGECOUNT", pageCount);
			doPost("EXMicrofinanceApply.ashx", "selectMicrofinanceApplyListByMember", dataHashMap, names);
		}
		else
		{
			showLoading(102);
		}
	}
	
	/**
	 * Handles only message 100, which pull-up sends after passing the last page.
	 */
	Handler handler=new Handler(){
		
	    public void handleMessage(Message message) {
	    	switch (message.what) {
			case 100:
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT).show();
				// Leaves only pull-down enabled so no further page requests are made until a
				// pull-down re-enables BOTH.
				lv.setMode(Mode.PULL_FROM_START);
				break;

			default:
				break;
			}
	    }

	};
	@Override
	public void getIOAuthCallBackRequest(String result, String key) {
		// The list is shown before parsing starts; the failure and no-data states below replace it
		// again when they apply.
		showLoading(101);
		try {
			result = EncryptUtil.decryptSecret(result);
			// An ABNORMAL decrypt result is only logged, so the list stays as it was and the
			// refresh still completes below.
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");
					switch (RspCod) {
					case "000000":
						// A maxpageCount of "0" means there are no records: the empty view is
						// shown and the list and MaxPage stay unchanged.
						if (maxpageCount.equals("0")) {
							showLoading(105);
							break;
						}
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						GetDesireInfo g;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject)jsonArray.get(i);
							g = new GetDesireInfo();
							// The title is the sub-product's name and the kind is read from
							// Mfa_Kind; a literal "null" string means the value is missing.
							if(jsonObj.getString("Smfi_Name")!=null&&!jsonObj.getString("Smfi_Name").trim().equals("null"))
							{
								g.setdTitle(jsonObj.getString("Smfi_Name"));
								// Kind codes 0 to 3 map to four labels, and any other code gives
								// an empty kind. Kind is only set when the title is present.
								if (jsonObj.getString("Mfa_Kind").equals("0"))
									g.setdKind("信用");
								else if (jsonObj.getString("Mfa_Kind").equals(
										"1"))
									g.setdKind("保证");
								else if (jsonObj.getString("Mfa_Kind").equals(
										"2"))
									g.setdKind("抵押");
								else if (jsonObj.getString("Mfa_Kind").equals(
										"3"))
									g.setdKind("组合");
								else
									g.setdKind("");
							}
							g.setmNickname(jsonObj.getString("Mfa_Name"));
							// Keeps the first ten characters of the time value. A shorter value
							// throws, which ends in the load-failure view.
							g.setdTime(jsonObj.getString("Mfa_Time").substring(
									0, 10));
							if(jsonObj.getString("Mfa_Prosecution")!=null&&!jsonObj.getString("Mfa_Prosecution").trim().equals("null"))
							{
								g.setdContent(jsonObj.getString("Mfa_Prosecution"));
							}
							g.setdId(jsonObj.getString("Mfa_IdNum"));
							// 贷款电话
							g.setdPhone(jsonObj.getString("Mfa_Phone"));
							if(jsonObj.getString("Mfa_Address")!=null&&!jsonObj.getString("Mfa_Address").trim().equals("null"))
							{
								g.setWeekend_address(jsonObj.getString("Mfa_Address"));
							}
							g.setWeekend_num(jsonObj.getString("Mfa_Money"));
							g.setWeekend_time(jsonObj.getString("Mfa_Month"));
							// Status "0" and "1" get their own labels; every other value is shown
							// as failed.
							if (jsonObj.getString("Mfa_Status").equals("0"))
								g.setdStatus("申请中");
							else if (jsonObj.getString("Mfa_Status").equals(
									"1"))
								g.setdStatus("申请成功");
							else
								g.setdStatus("申请失败");
							// 处理是否空值
							if(jsonObj.getString("Mfa_Use")!=null&&!jsonObj.getString("Mfa_Use").trim().equals("null"))
							{
								g.setWeekend_zone(jsonObj.getString("Mfa_Use"));
							}
							g.setMfiName(jsonObj.getString("Mfi_Name"));
							if(jsonObj.getString("Mfa_Zone")!=null&&!jsonObj.getString("Mfa_Zone").trim().equals("null"))
							{
								g.setdZone(jsonObj.getString("Mfa_Zone"));
							}
							if(jsonObj.getString("Mfa_CustomType")!=null&&!jsonObj.getString("Mfa_CustomType").trim().equals("null"))
							{
								g.setdCustomType(jsonObj.getString("Mfa_CustomType"));
							}
							
							if(jsonObj.getString("Mfa_Branch")!=null&&!jsonObj.getString("Mfa_Branch").trim().equals("null"))
							{
								g.setdBranch(jsonObj.getString("Mfa_Branch"));
							}
							// Items are appended, so each page loaded by pull-up adds to the ones
							// already shown.
							list.add(g);
						}
						// MaxPage changes only on a successful, non-empty reply.
						MaxPage=maxpage;
						adapter.setCommonlist(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						// Any response code other than 000000 shows the load-failure view with
						// retry. A JSON error or a missing key is caught below and handled the
						// same way.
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
		// Reached after each reply handled here, including failures, so the pull indicator stops
		// spinning.
		lv.onRefreshComplete();
	}
	

	@Override
	public void throwException(HttpException ex, String key) {
		// An HTTP failure shows the load-failure view with its retry action.
		showLoading(103);
	}


}
