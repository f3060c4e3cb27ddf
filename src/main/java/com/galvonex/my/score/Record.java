/*
 * Shows the user's points records (积分记录) as a paged pull-to-refresh list fetched from a SOAP
 * service. The person id comes from the "ScoreInfo" preferences. Each request sends that id with
 * the page number and page size Base64-encoded, plus a fixed timestamp and an MD5 ticket over
 * those values. GetPolicyRecordThread loads the first page and the inner AsyncTask loads later
 * pages; both report back through the handler, whose message 1 parses the result into recordlist
 * and refreshes the adapter. Tapping a row opens RecordDetail with that record's fields, and a
 * header button opens the address editor.
 */
package com.galvonex.my.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.adapter.GetPolicyRecordAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.soap.SoapService;
import com.galvonex.thread.GetPolicyRecordThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 积分记录
 * 
 */

public class Record extends BaseActivity {
	/**
	 * time is taken once, when the activity is created, and is reused in every request and ticket
	 * for the life of this screen.
	 */
	String ticket = "", time = String.valueOf(System.currentTimeMillis());
	private SPUtil sp_score;
	private ArrayList<GetAward> recordlist = new ArrayList<GetAward>();
	private String Pid;
	private GetPolicyRecordAdapter adapter;
	private PullToRefreshListView lv;
	private Button writeAddress;
	/**
	 * Paging state is kept as strings: page is the last page requested, pageCount is the page
	 * size, and MaxPage is the last page the server reported. Pull-up compares them as integers.
	 */
	private String page = "1", pageCount = "10",MaxPage="1";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initSp();
		initView();
		initBaseData("积分记录", this);

		initRecordData();
	}


	// 初始化sp
	private void initSp() {
		sp_score = new SPUtil(this, "ScoreInfo", MODE_PRIVATE);
		Pid = sp_score.get("p_id");
	}

	private void initView() {
		initBaseView();
	
		lv = (PullToRefreshListView) findViewById(com.galvonex.home.R.id.base_lv);
		writeAddress=(Button)findViewById(com.galvonex.home.R.id.btn_publish);
		writeAddress.setVisibility(View.VISIBLE);
		writeAddress.setText("修改收货地址");
		writeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(Record.this,AddPersonAddress.class);
				i.putExtra("title","收货地址修改");
				i.putExtra("hint","请填写您的收货地址");
				startActivity(i);
				overridePendingTransition(com.galvonex.home.R.anim.in_from_right,
						com.galvonex.home.R.anim.out_to_left);
			}
		});
		
		// The screen starts in the loading state; initRecordData then either keeps it or switches
		// to the network-error view.
		showLoading(104);

	}
	
	// 显示加载效果
		private void showLoading(int i) {
			mErrorHintView.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			
			switch (i) {
			// 网络异常
			case 102:
				mErrorHintView.hideLoading();
				mErrorHintView
						.netError(new ErrorHintView.OperateListener() {

							@Override
							public void operate() {
								showLoading(104);
								initRecordData();
							}
						});
				break;
			// 加载失败
			case 103:
				mErrorHintView.hideLoading();
				mErrorHintView
						.loadFailure(new ErrorHintView.OperateListener() {

							@Override
							public void operate() {
								showLoading(104);
								initRecordData();
							}
						});
				break;
			// 加载中
			case 104:
				mErrorHintView.loadingData();
				break;
			// 没有数据
			case 105:
				mErrorHintView.hideLoading();
				mErrorHintView.noData();
				break;
			case 101:
				mErrorHintView.hideLoading();
				lv.setVisibility(View.VISIBLE);
				break;
		

			default:
				break;
			}

		}
	/**
	 * Sends the first-page request if the device is online, otherwise shows the network-error
	 * view. It then builds a fresh adapter over recordlist and installs the refresh and item
	 * listeners, so each retry replaces them.
	 */
	private void initRecordData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			String pid = Pid;
			showLoading(104);
			// The ticket is the MD5 of the lower-cased raw values joined by underscores. For
			// example, pid "42", page "1", pageCount "10" and time t give md5("42_1_10_t"). The
			// values are Base64-encoded only after this.
			ticket = EncryptUtil.getmd5((pid + "_" + page+"_"+pageCount+"_"
					+ time ).toLowerCase());
			pid = Base64Encoder.GetEncoded(pid.getBytes());
			String OnePage = Base64Encoder.GetEncoded(page.getBytes());
			String OnePageCount = Base64Encoder.GetEncoded(pageCount.getBytes());
			Thread t = new Thread(new GetPolicyRecordThread(this, handler, pid,
					OnePage,OnePageCount,time,ticket));
			t.start();
			adapter = new GetPolicyRecordAdapter(this, recordlist);
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// Pull-down restarts at page 1, and the task then replaces recordlist before
					// it fetches.
					page = "1";
					new GetDataTaskPolicy().execute(page);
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
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// Pull-up advances page first, so "1" becomes "2". When the new page exceeds
					// MaxPage, no request is made; message 100, sent after one second, just ends
					// the refresh animation.
					page = "" + (Integer.valueOf(page) + 1);
					if (Integer.valueOf(page) <= Integer.valueOf(MaxPage)) {
						new GetDataTaskPolicy().execute(page);
					} else {

						handler.sendEmptyMessageDelayed(100, 1000);
					}

				}
			});

			// BOTH enables both pull-down and pull-up refresh.
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			ListView listview = lv.getRefreshableView();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(Record.this,
							RecordDetail.class);
					// position is shifted down by one to index recordlist, so the first record
					// sits at position 1.
					i.putExtra("po_title", recordlist.get(position - 1).poTitle);
					i.putExtra("po_content", recordlist.get(position - 1).poContent);
					i.putExtra("pd_Time", recordlist.get(position - 1).pdTime);
					i.putExtra("pd_status", recordlist.get(position - 1).poStatus);
					i.putExtra("po_imageName",
							recordlist.get(position - 1).poImageName);
					i.putExtra("po_hint",
							recordlist.get(position - 1).pdHint);
					i.putExtra("pd_content",
							recordlist.get(position - 1).pdContent);
					i.putExtra("pd_id",
							recordlist.get(position - 1).pdId);
					startActivity(i);
					overridePendingTransition(com.galvonex.home.R.anim.in_from_right,
							com.galvonex.home.R.anim.out_to_left);
				}
			});
			registerForContextMenu(listview);
			listview.setAdapter(adapter);
		} else {
			showLoading(102);
		}

	}
	
	/**
	 * Fetches one page on a background thread using the shared page field. It hands the SOAP
	 * result to the handler as message 1, or sends message 8 on an I/O or XML parsing failure, so
	 * parsing runs on the main thread.
	 */
	private class GetDataTaskPolicy extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			String pagenum = params[0];
			// Page 1 starts a new list so that refreshed results are not appended to the old ones.
			if (pagenum.equals("1")) {
				recordlist = new ArrayList<GetAward>();
			}
			String p_id = Pid;
			ticket = EncryptUtil.getmd5(p_id + "_" + page+"_"+pageCount+"_"
					+ time);
			p_id = Base64Encoder.GetEncoded(p_id.getBytes());
			String Onepage = Base64Encoder.GetEncoded(page.getBytes());
			String OnepageCount = Base64Encoder.GetEncoded(pageCount.getBytes());
			String[] methodNames = { "pid", "page","pageCount","time","ticket" };
			Object[] methodValues = { p_id, Onepage,OnepageCount,time,ticket };
			SoapService soapService = new SoapService(Record.this,
					"http://tempuri.org/", "GePolicysRecord", "", methodNames,
					methodValues);
			try {
				SoapObject result = soapService.LoadResult();
				handler.obtainMessage(1, result).sendToTarget();
			} catch (IOException e) {
				handler.sendEmptyMessage(8);
			} catch (XmlPullParserException e) {
				handler.sendEmptyMessage(8);
			}
			return new String[] {};
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Rebinds the adapter to recordlist, which may now be a new list object, and ends the
			// refresh animation after one second through message 100.
			adapter.setPolicyList(recordlist);
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(100, 1000);
			super.onPostExecute(result);
		}
	}


	// 数据加载部分
	@SuppressLint("HandlerLeak")
	// 解决This Handler Class Should be Static or Leaks Might Occur警告
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Message 100 ends the pull refresh, 1 shows the list and
			// parses the SOAP result into recordlist, and 8 shows the load-failure view.
			switch (msg.what) {
			case 100:
				lv.onRefreshComplete();
				break;
			case 1:
				showLoading(101);
				SoapObject result = (SoapObject) msg.obj;
				recordParseResult(result);
				adapter.setPolicyList(recordlist);
				adapter.notifyDataSetChanged();
				break;
			
			case 8:
				showLoading(103);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Decodes the Base64 "GePolicysRecordResult" property into JSON and appends one GetAward to
	 * recordlist for each entry of "data". Status "1" with maxpage "0" shows the no-data view, and
	 * status "1" otherwise stores maxpage as MaxPage. Any other status, a missing key or any other
	 * exception shows the load-failure view.
	 */
	protected void recordParseResult(SoapObject result) {
		try {
			String resultProject = result.getProperty("GePolicysRecordResult")
					.toString();
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			String maxpage = obj.getString("maxpage");
			switch (status) {
			case "1":
				if ("0".equals(maxpage)) {
					showLoading(105);
				} else {
					JSONArray jsonArray = obj.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.get(i);
						GetAward g = new GetAward();
						g.setPdId(jsonObj.getString("pd_id"));
						g.setPoTitle(jsonObj.getString("po_title"));
						g.setPoContent(jsonObj.getString("po_content"));
						// Only the first 10 characters of pd_Time are kept. A shorter value throws
						// and ends in the load-failure view, and the entries of this page that
						// were already added stay in the list.
						g.setPdTime("提交时间：" + jsonObj.getString("pd_Time").substring(0, 10));
						g.setPoStatus(jsonObj.getString("pd_status"));
						g.setPoImageName(jsonObj.getString("po_imageName"));
						g.setPdHint(jsonObj.getString("po_hint"));
						g.setPdContent(jsonObj.getString("pd_content"));
						recordlist.add(g);
					}
					MaxPage = maxpage;
				}
				break;

			default:
				showLoading(103);
				break;
			}
		} catch (JSONException e) {
			showLoading(103);
		} catch (Exception e) {
			showLoading(103);
		}
	}

}
