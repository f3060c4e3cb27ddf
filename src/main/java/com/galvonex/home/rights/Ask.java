/*
 * Shows a paged, pull-to-refresh list from one of two server endpoints, picked by the int extra
 * "A". A value of 1 gives the legal-aid question list with a consult button, and any other value
 * gives the protect-rights course list. initData builds the adapter and listeners and requests
 * page 1. GetData posts the current page, and getIOAuthCallBackRequest decrypts the reply, appends
 * the parsed rows to the shared list and stores the server's page count, while showLoading
 * switches between the list and the error hint. The pull listeners and the callback share page,
 * MaxPage and list, so pull-up advances page before requesting and pull-down resets all three.
 */
package com.galvonex.home.rights;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维权宝 / 学维权 列表
 */
public class Ask extends BaseActivity {
	private CommonAdapter<GetESchoolTest> adapter;
	private PullToRefreshListView lv;
	private ArrayList<GetESchoolTest> list = new ArrayList<GetESchoolTest>();
	/**
	 * One-based page number sent as PAGE; pull-down and initData reset it to 1, and pull-up
	 * increments it before comparing with MaxPage.
	 */
	private int page = 1;
	/**
	 * Sent as PAGECOUNT, the number of rows asked for per page.
	 */
	private String pageCount = "10";
	/**
	 * Taken from the reply's maxpage only after a successful non-empty page; until then it is 1,
	 * so a pull-up makes page 2, which exceeds it and shows the end hint without a request.
	 */
	private int MaxPage = 1;// 判断最大的页数
	private int from = 0;// 跳转过来的页面参数
	private TextView tv;
	private String M_district;
	/**
	 * Message 100 is posted one second after a pull-up goes past MaxPage; it ends the refresh
	 * animation, toasts the end hint and restricts the list to pull-down, which sets the mode back
	 * to BOTH.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		// With no extra the default 0 selects the course list branch.
		from = this.getIntent().getIntExtra("A", 0);
		// The district string from resources decides whether textView1 shows in mode 1; a value
		// matching neither branch leaves the layout's own visibility.
		M_district= getString(R.string.yinzhou);
		
		initView();
		if (from == 1) {
			initBaseData("维权宝", this);
			btnPublish.setVisibility(View.VISIBLE);
			if (M_district.equals("镇海区")) {
				tv.setVisibility(View.VISIBLE);
			} else if (M_district.equals("鄞州区")) {
				tv.setVisibility(View.GONE);
			}
		} else {
			initBaseData("学维权", this);
		}
		initData();
	}

	private void initView() {
		initBaseView();
		tv = (TextView) findViewById(R.id.textView1);

		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
		btnPublish.setText("咨询");
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入咨询界面
				MID = new SPUtil(Ask.this).get("M_ID");
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(Ask.this, Login.class,
							new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(Ask.this, AskQ.class);
				}
			}
		});
	}

	/**
	 * 错误页面显示相关属性
	 */
	private void showLoading(int status) {
		// Both views are hidden first and each status re-shows only what it needs: 104 and 105
		// keep the list hidden, and a code outside 101-105 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);

		switch (status) {
		case 101:// 加载成功
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		case 102:// 网络错误
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// Retry shows the loading state and rebuilds the adapter and listeners from
					// page 1.
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:// 加载失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 104:// 加载中
			mErrorHintView.loadingData();
			break;
		case 105:// 没有数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	private void initData() {
		// A fresh list is created and page reset to 1 on every call, so a retry starts from an
		// empty list and the first page.
		list = new ArrayList<GetESchoolTest>();
		page = 1;
		adapter = new CommonAdapter<GetESchoolTest>(list,
				R.layout.eschool_info_readexam_item) {
			@Override
			public void bindView(ViewHolder holder, GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title());
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
			}
		};
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下滑刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The list is replaced before the request so page-1 results are not appended to
				// the old rows; the adapter gets the new list at once.
				list = new ArrayList<GetESchoolTest>();
				adapter.setCommonlist(list);
				adapter.notifyDataSetChanged();
				page = 1;// 刷新回到 第一页 请求数据
				lv.setMode(PullToRefreshBase.Mode.BOTH);
				GetData();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lv.setMode(PullToRefreshBase.Mode.BOTH);
				// Example: MaxPage 3 and page 3; pull-up makes page 4, 4 > 3, so no request is
				// sent and the handler closes the refresh a second later.
				page = page + 1;
				if (page <= MaxPage) {// 判断滑动到最后一页时，不再去请求后台数据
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
				if (from == 1) {// 开放问答
					Intent intent = new Intent(Ask.this, AskDetail.class);
					// The refreshable ListView counts a header row at position 0, so row i of list
					// sits at position i + 1.
					intent.putExtra("Aid_Id", list.get(position - 1).getClass_id());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				} else {//权利课堂
					Intent intent = new Intent(Ask.this, CourseDetail.class);
					intent.putExtra("Pr_Id", list.get(position - 1).getClass_id());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			// The list stays hidden while the request is out; the callback shows it again with 101
			// before parsing.
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			// The key names go to doPost alongside the map holding their values.
			String[] array = new String[] { "PAGE", "PAGECOUNT" };
			dataHashMap.put("PAGE", page + "");// 组装参数
			dataHashMap.put("PAGECOUNT", pageCount);
			if (from == 1) {
				doPost("EXLegalAid.ashx", "getLegalAidList", dataHashMap, array);
			} else {
				doPost("EXProtectRights.ashx", "selectProtectRightsList",
						dataHashMap, array);
			}
		} else {
			showLoading(102); 
		}
	}

	/**
	 * 解决接口回调
	 */
	public void getIOAuthCallBackRequest(String result, final String action) {
		// The list is shown first and any failure below replaces it with status 103;
		// onRefreshComplete at the end runs on every path, since all exceptions are caught.
		showLoading(101);
		try {
			result = EncryptUtil.decryptSecret(result);
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result);

					String RspCod = obj.getString("RspCod");
					// A missing maxpageCount or maxpage key makes these getters throw, so even a
					// success code ends in status 103; maxpageCount "0" means no rows.
					String maxpageCount = obj.getString("maxpageCount");
					int maxpage = obj.getInt("maxpage");
					// 可能出现的状态码
					switch (RspCod) {
					case "000000":// 平台成功
						if (maxpageCount.equals("0")) {// 没有数据
							showLoading(105);
						} else {
						// action is the method name given to doPost, so it selects the row format:
						// legal-aid rows get question and answer prefixes, course rows keep a
						// date.
						if (action.equals("getLegalAidList")) {
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								GetESchoolTest t = new GetESchoolTest();
									t.setData_Title("问：" + jsonObj.getString("Aid_Info"));
									t.setIsPass("答：" + jsonObj.getString("Aid_Reply"));
									t.setClass_id(jsonObj.getString("Aid_Id"));
								list.add(t);
							}
						} else {
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								GetESchoolTest t = new GetESchoolTest();
									t.setData_Title(jsonObj.getString("Pr_Title"));
									t.setIsPass(jsonObj.getString("Pr_Content"));
									// substring(0, 10) keeps the first ten characters of Pr_Time;
									// a shorter value throws and the catch shows status 103.
									t.setPassTime(jsonObj.getString("Pr_Time").substring(0, 10));
									t.setClass_id(jsonObj.getString("Pr_Id"));
								list.add(t);
							}
						}
						// Rows are appended, so page 1 starts empty only because initData or
						// pull-down replaced the list beforehand.
						MaxPage = maxpage;
						adapter.setCommonlist(list);
						adapter.notifyDataSetChanged();
						}
						break;

					// 代表失败
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}

		} catch (Exception e) {
			// This outer catch covers decryption errors; an "ABNORMAL" result only logs and leaves
			// the list showing.
			showLoading(103);
		}
		lv.onRefreshComplete();
	}

	@Override
	public void throwException(HttpException ex, String result) {
		// HTTP-level failures show the load-failure view, whose retry restarts from page 1 through
		// initData.
		showLoading(103);
	}
}
