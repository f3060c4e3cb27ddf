/*
 * Shows a pull-to-refresh list of tutorial class addresses for the class type given in the
 * launching intent, and opens a detail screen for the tapped address. initData builds the adapter
 * over a fresh list, wires pull-down and pull-up, and calls GetData, which checks the network,
 * shows the loading state and posts the request. The reply reaches getIOAuthCallBackRequest, which
 * decrypts it, appends one row per address and refreshes the adapter. showLoading swaps between
 * the list and the error hint view, and the hint view's retry buttons run initData again.
 */
package com.galvonex.home.eschool;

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
import com.galvonex.bean.StoryInfo;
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

public class ESchoolTutorialList extends BaseActivity {
	private PullToRefreshListView lv;
	private ArrayList<StoryInfo> list;
	private CommonAdapter<StoryInfo> adapter;
	/**
	 * Pull-up raises PAGE and pull-down resets it to 1, but GetData sends no page number and
	 * nothing here sets MaxPage above 1, so the first pull-up makes PAGE 2 and goes straight to
	 * the end message.
	 */
	private int PAGE = 1;
	private int MaxPage = 1;
	private String class_type = "1";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		// The extra replaces the default of "1"; the value is sent in the request and passed on to
		// the detail screen.
		class_type = getIntent().getStringExtra("class_type");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	// 101 content, 102 no network, 103 load failure, 104 loading, 105 no data
	private void showLoading(int i) {
		// Both views are hidden first so each case only re-shows what it needs; for 104 the list
		// stays hidden under the loading indicator.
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
		initBaseData("区域选择", this);
		list = new ArrayList<StoryInfo>();
		// The adapter is built over this list instance; pull-down later swaps in a new list and
		// passes it to the adapter through setCommonlist at once.
		adapter = new CommonAdapter<StoryInfo>(list, R.layout.story_item) {

			@Override
			public void bindView(ViewHolder holder, StoryInfo obj) {
				holder.setText(R.id.story_item_txt, obj.getM_Id());
			}
		};
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Turns pull-up back on, since the end message leaves the list in PULL_FROM_START.
				refreshView.setMode(Mode.BOTH);
				list = new ArrayList<StoryInfo>();
				adapter.setCommonlist(list);
				adapter.notifyDataSetChanged();
				PAGE = 1;
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PAGE++;
				if (PAGE <= MaxPage) {
					GetData();
				} else {
					// Past the last page no request is sent; message 100 arrives one second later,
					// closes the refresh, shows the end hint and disables pull-up.
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		lv.setMode(Mode.BOTH);
		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent i = new Intent(ESchoolTutorialList.this, ESchoolTutorialDetail.class);
				i.putExtra("class_type", class_type);
				// arg2 - 1 maps the tapped row position back to an index in list, treating
				// position 0 as a row above the items.
				i.putExtra("class_address", list.get(arg2-1).getM_Id());
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("class_type", class_type);
		doPost("EXTutorialClass.ashx", "getTutorialClassAddress", hashmap);

	}

	@Override
	public void getIOAuthCallBackRequest(final String result, String action) {
		// The content view is shown first and replaced only when the reply is empty or fails, so a
		// reply decrypted as ABNORMAL just prints a message and leaves the current rows showing.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				switch (RspCod) {

				case "000000":
					JSONArray jsonArray = obj.getJSONArray("RspMsg");
					// An empty RspMsg array shows the no-data view; otherwise rows are appended to
					// list, which pull-down has already replaced with a new empty list.
					if (jsonArray.length() < 1) {
						showLoading(105);
						break;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						StoryInfo s = new StoryInfo();
						s.setM_Id(jsonObject.getString("class_address"));
						list.add(s);
					}
					adapter.setCommonlist(list);
					adapter.notifyDataSetChanged();
					break;

				default:
					showLoading(103);
					break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
		// Reached on each path, including exceptions caught above, so the refresh spinner is
		// closed after every reply.
		lv.onRefreshComplete();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				lv.onRefreshComplete();
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), 0).show();
				lv.setMode(Mode.PULL_FROM_START);
			}
		}
	};
}
