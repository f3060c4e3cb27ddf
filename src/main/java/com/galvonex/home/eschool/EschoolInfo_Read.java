/*
 * Lists the member's exam reading records ten per page, with pull-down to reload and pull-up to
 * fetch the next page. onCreate reads M_ID into MID before initData, which resets the page, builds
 * a new list and adapter, wires the refresh callbacks and calls getData. getData posts page, page
 * size and member id; getIOAuthCallBackRequest decrypts the reply, appends rows to recordlist,
 * works out MaxPage from the total record count and refreshes the adapter. Each failure path steps
 * page back by one so the next pull-up asks for the same page again, and the error view's retry
 * buttons rerun initData.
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

public class EschoolInfo_Read extends BaseActivity {

	private PullToRefreshListView lv;
	private ArrayList<GetESchoolTest> recordlist= new ArrayList<GetESchoolTest>();
	private CommonAdapter<GetESchoolTest> adapter;
	/**
	 * What the handler checks for to show the end-of-pages hint.
	 */
	public static final int REFRESH_COMPLETE = 100;
	public static final int DETAIL_RESULT_CODE = 10;
	private int page = 1;
	private String pageCount = "10";
	private int MaxPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		// Read before initData because the first getData call sends MID as M_ID.
		MID = sp.get("M_ID");
		initView();
		initBaseData("阅读记录", this);
		initData();
	}

	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	// 101 content, 102 no network, 103 load failure, 104 loading, 105 no data
	private void showLoading(int i) {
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

		// Retry from the error view also comes through here, so it restarts from page 1 with an
		// empty list.
		page = 1;
		recordlist = new ArrayList<GetESchoolTest>();
		adapter = new CommonAdapter<GetESchoolTest>(recordlist, R.layout.eschool_info_readexam_item) {
			@Override
			public void bindView(ViewHolder holder, GetESchoolTest obj) {
				holder.setText(R.id.readexam_item_txt1, obj.getData_Title());
				holder.setText(R.id.readexam_item_txt2, obj.getRead_time());
				holder.setText(R.id.readexam_item_txt3, obj.getIsPass());
				holder.setText(R.id.readexam_item_txt4, obj.getPassTime());
			}
		};
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				recordlist = new ArrayList<GetESchoolTest>();
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page++;
				if (page <= MaxPage) {
					getData();
				} else {
					// The handler leaves the mode as BOTH, so later pull-ups keep raising page
					// past MaxPage and each shows the end hint until a pull-down resets page to 1.
					handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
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
		getData();
	}
	private void getData() {
		if (!NetWorkCenter.isNetworkConnected(this)) {
			showLoading(102);
			// Stepping back leaves page on the last page loaded, so the next pull-up asks for the
			// failed page again; the guard keeps page at 1 or more.
			if (page > 1) page--;
			return;
		}
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String array[] = { "PAGE", "PAGECOUNT", "M_ID" };
		dataHashMap.put("PAGE", page + "");
		dataHashMap.put("PAGECOUNT", pageCount);
		dataHashMap.put("M_ID", MID);
		doPost("EXExamUserTest.ashx", "getExamReadRecord", dataHashMap, array);
	}

	@Override
	public void getIOAuthCallBackRequest(final String result, String action) {
		// The list is shown first and replaced only by the no-data or failure views; an ABNORMAL
		// reply keeps the current rows and steps page back.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
				if (page > 1) page--;
			} else {
				JSONObject obj = new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				String maxpageCount = obj.getString("maxpageCount");
				switch (RspCod) {
				case "000000":
					// maxpageCount is used below as the total record count, so "0" means there is
					// nothing to list.
					if (maxpageCount.equals("0")) {
						showLoading(105);
						break;
					}
					JSONArray jsonArray = obj.getJSONArray("RspMsg");
					for (int i = 0; i < jsonArray.length(); i++) {
						GetESchoolTest t = new GetESchoolTest();
						JSONObject jsonObj = (JSONObject) jsonArray.get(i);
						t.setRead_time("时间:" + jsonObj.getString("read_time") + "秒");
						// The exam name goes into the IsPass field, which bindView shows in the
						// third text view.
						t.setIsPass(jsonObj.getString("exam_Name"));
						recordlist.add(t);
					}

					// Rounds the record count up to whole pages: 25 records at 10 per page give 25
					// % 10 = 5, so MaxPage = 2 + 1 = 3, while 20 records give exactly 2; a
					// non-numeric count throws into the catch below.
					if (Integer.valueOf(maxpageCount) % Integer.valueOf(pageCount) == 0) {
						MaxPage = Integer.valueOf(maxpageCount) / Integer.valueOf(pageCount);
					} else {
						MaxPage = Integer.valueOf(maxpageCount) / Integer.valueOf(pageCount) + 1;
					}
					adapter.setCommonlist(recordlist);
					adapter.notifyDataSetChanged();
					break;

				default:
					showLoading(103);
					if (page > 1) page--;
					break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
			if (page > 1) page--;
		}
		// Runs after the catch, so the spinner closes whether or not the reply was used.
		lv.onRefreshComplete();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_COMPLETE) {
				// Only closes the spinner and shows the hint; page has already been raised past
				// MaxPage by the pull-up.
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.endhint), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
