/*
 * Shows a paged list of prize items fetched from a SOAP "GetAward" service in a pull-to-refresh
 * list. The first load runs GetAwardThread, and later pulls run GetDataTaskAward. Both post the
 * SoapObject to the handler, which calls parseAwardResult and refreshes the adapter on the main
 * thread. The fields page, MaxPage, awardlist, ticket and time are shared by these paths.
 * parseAwardResult clears the list when page is "1", appends each item, and records the server's
 * page count. That count is what stops pull-up from asking for pages past the end. showLoading
 * switches the screen between the list and the loading, error or empty views, and the error views
 * offer a retry.
 */
package com.galvonex.my.score;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvonex.home.R;
import com.galvonex.adapter.GetAwardAdapter;
import com.galvonex.bean.GetAward;
import com.galvonex.home.BaseActivity;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.soap.SoapService;
import com.galvonex.thread.GetAwardThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Award extends BaseActivity {
	private ArrayList<GetAward> awardlist;// 得到奖品结果
	private GetAwardAdapter adapterAward;
	private String ticket = "";
	/**
	 * Paging values are kept as strings because they are Base64-encoded into requests, and they
	 * are converted with Integer.valueOf only for the pull-up comparison.
	 */
	private String page = "1";
	private String pageCount = "10";
	private String MaxPage = "1";
	private PullToRefreshListView lv;

	public static final int HANDY_LOGIN = 11; // 合作方登录标识
	public static final int AWARD_SUCCESS = 12;// 得到订单
	public static final int POLICY_SUCCESS = 13;// 得到保险内容
	public static final int EXCHANGEPOLICY = 15;// 兑换成功

	/**
	 * Fixed at construction, so every ticket from this screen uses the same timestamp.
	 */
	private String time = String.valueOf(System.currentTimeMillis());
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 根据消息类型来进行不同的操作
			switch (msg.what) {
			// Code 100 only ends the pull animation; it is sent one second after each AsyncTask
			// finishes and when pull-up passes the last page.
			case 100:
				lv.onRefreshComplete();
				break;
			// Code 1 is posted by GetDataTaskAward; it and AWARD_SUCCESS are handled identically.
			case 1:
				parseAwardResult((SoapObject) msg.obj);
				adapterAward.setAwardlist(awardlist);
				adapterAward.notifyDataSetChanged();
				break;
			case AWARD_SUCCESS:// 得到订单
				parseAwardResult((SoapObject) msg.obj);
				adapterAward.setAwardlist(awardlist);
				adapterAward.notifyDataSetChanged();
				break;
			// Code 8 follows an IOException or XmlPullParserException in doInBackground.
			case 8:// 请求失败
				showLoading(103);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initView();
		initAwardData();
	}

	private void initView() {
		initBaseView();
		lv = (PullToRefreshListView) findViewById(com.galvonex.home.R.id.base_lv);
	}

	// 显示加载的状态
	private void showLoading(int state) {
		// Both views are hidden first and each case reveals one, so a state not listed here leaves
		// both hidden.
		mErrorHintView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		switch (state) {

		case 101:// 请求成功
			mErrorHintView.hideLoading();
			lv.setVisibility(View.VISIBLE);
			break;
		case 104:// 正在请求
			mErrorHintView.loadingData();
			break;
		case 103:// 加载数据失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					// 重新加载数据
					initAwardData();
				}
			});
			break;
		case 105:// 没有数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;

		case 102:// 网络异常
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					// 重新加载数据
					initAwardData();
				}
			});
			break;
		}
	}

	private void initAwardData() {
		initBaseData("奖品超市",this);
		// This method also runs from the retry buttons, so each retry replaces the list and
		// adapter and re-registers the listeners.
		awardlist = new ArrayList<GetAward>();
		page = "1";
		String Onepage;
		String OnepageCount;
		ticket = EncryptUtil.getmd5(page + "_" + pageCount + "_" + time);
		Onepage = Base64Encoder.GetEncoded(page.getBytes());
		OnepageCount = Base64Encoder.GetEncoded(pageCount.getBytes());
		showLoading(104);
		Thread t = new Thread(
				new GetAwardThread(this, handler, Onepage, OnepageCount, time, ticket));
		t.start();
		// Creating the adapter after starting the thread still works, because Handler() binds to
		// this main thread's looper and no message can be handled until this method returns.
		adapterAward = new GetAwardAdapter(this, awardlist);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = "1";
				new GetDataTaskAward().execute(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page advances before the check: with MaxPage "3", pulling up from page "2"
				// fetches "3", but from "3" it becomes "4", which fails the check, so only the
				// delayed refresh-complete message is sent.
				page = "" + (Integer.valueOf(page) + 1);
				if (Integer.valueOf(page) <= Integer.valueOf(MaxPage)) {
					new GetDataTaskAward().execute(page);
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listview = lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 单击
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapterAward);
	}

	/**
	 * 奖品请求访问网络
	 * 
	 * @param result
	 */
	protected void parseAwardResult(SoapObject result) {
		showLoading(101);
		try {
			// Page "1" starts a new list, so a pull-down replaces the items instead of appending
			// to them.
			if ("1".equals(page)) {
				awardlist = new ArrayList<GetAward>();
			}
			String resultProject = result.getProperty("GetAwardResult")
					.toString();
			// 解码
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			// json解析
			org.json.JSONObject obj = new org.json.JSONObject(json);
			String status = obj.getString("status");
			// This is read before the status check; if the key is missing, a JSONException sends
			// the screen to the failure view.
			String maxpage = obj.getString("maxpage");
			switch (status) {
			case "1":
				org.json.JSONArray jsonArray = obj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject jsonObj = (org.json.JSONObject) jsonArray
							.get(i);
					String Al_stock = jsonObj.getString("Al_stock");
					String Al_price = jsonObj.getString("Al_price");
					String Al_name = jsonObj.getString("Al_name");
					String Al_image = jsonObj.getString("Al_imageName");
					GetAward g = new GetAward();
					g.setAl_stock(Al_stock);
					g.setAl_price("¥" + Al_price);
					g.setAl_name(Al_name);
					g.setAl_image(Al_image);
					awardlist.add(g);
				}
				// MaxPage changes only on a successful reply, so a failed page keeps the previous
				// limit.
				MaxPage = maxpage;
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

	private class GetDataTaskAward extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// The varargs parameter is unused; the ticket and encoded page come from the current
			// page field, which the refresh listener set just before execute.
			ticket = EncryptUtil
					.getmd5(page + "_" + pageCount + "_" + time);
			String Onepage = Base64Encoder.GetEncoded(page.getBytes());
			String OnepageCount = Base64Encoder.GetEncoded(pageCount
					.getBytes());
			// 1.定义命名空间和需要使用的WebService的方法名,准备数据
			String[] methodNames = new String[] { "page", "pageCount", "time",
					"ticket" };
			Object[] methodValues = new Object[] { Onepage, OnepageCount,
					time, ticket };
			SoapService soapService = new SoapService(Award.this,
					"http://tempuri.org/", "GetAward", "", methodNames,
					methodValues);
			// throws IOException,XmlPullParserException访问方法
			try {
				SoapObject result = soapService
						.LoadResult();
				// Parsing is handed to the handler so that the list and views are touched only on
				// the main thread.
				handler.obtainMessage(1, result).sendToTarget();
			} catch (IOException | XmlPullParserException e) {
				handler.obtainMessage(8).sendToTarget();
			}
			// The empty array is only a placeholder; onPostExecute does not read it.
			return new String[] {};
		}

		@Override
		protected void onPostExecute(String[] result) {
			adapterAward.setAwardlist(awardlist);
			adapterAward.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(100, 1000);
			super.onPostExecute(result);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Errors reported through the base activity's HTTP path show the same retryable failure
		// view.
		showLoading(103);
	}
	
}
