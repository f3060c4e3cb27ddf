/*
 * Lists the shops of one type in a pull-to-refresh list, ten per page, and opens a shop's detail
 * screen on tap. onCreate reads the title and type id from the intent. initData then resets
 * paging, wires the refresh and click listeners and asks GetData for page 1. Each encrypted reply
 * is parsed in getIOAuthCallBackRequest, appended to shopinfolist and used to recompute MaxPage.
 * Pull-down clears the list and starts again at page 1, and pull-up asks for the next page until
 * MaxPage is passed, after which the handler ends the refresh with a notice. A title-bar button
 * leads to orders, or to login when no member id is stored.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvonex.adapter.GetShopInfoAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.Login;
import com.galvonex.my.Order;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商铺列表
 */
public class ShopInfo extends BaseActivity {
	private PullToRefreshListView shopinfo_lv;
	/**
	 * Rows shown by the adapter; new pages are appended to it, and it is replaced by a new empty
	 * list on a full reload or pull-down.
	 */
	private ArrayList<GetShopInfo> shopinfolist = new ArrayList<GetShopInfo>();
	private String Title;
	private GetShopInfoAdapter adapter;
	/**
	 * Page to request next, counted from 1; it is raised before a pull-up request and reset to 1
	 * on reload.
	 */
	private int page = 1;
	private String pageCount = "10";
	/**
	 * Page count computed from the server's Counts in the last reply; pull-up stops once page goes
	 * past it.
	 */
	private int MaxPage = 1;
	/**
	 * Default type id, overwritten by the intent extra in onCreate.
	 */
	private String ShopType_id = "1";

	/**
	 * 线程处理类，处理消息事件。
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 100 is posted one second after a pull-up past the last page; it stops the
			// refresh spinner and shows the end-of-list hint.
			if (msg.what == 100) {
				shopinfo_lv.onRefreshComplete();
				SPUtil.showMsg(getApplicationContext(), getResources()
						.getString(R.string.endhint));
			}
		};
	};

	/**
	 * 初始化显示和数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		Title = getIntent().getStringExtra("title");
		ShopType_id = getIntent().getStringExtra("ShopType_id");
		initView();
		initData();
	}

	/**
	 * 初始化显示
	 */
	private void initView() {
		this.initBaseView();
		shopinfo_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("我的订单");
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MID = new SPUtil(ShopInfo.this).get("M_ID");
				// An empty stored M_ID means no member is logged in, so the user is sent to login
				// with is_visitor 0 instead of to the orders screen.
				if (MID.equals("")) {
					ToActivityUtil.toNextActivity(ShopInfo.this, Login.class,
							new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(ShopInfo.this, Order.class);
				}
			}
		});
	}

	/**
	 * 用来控制显示哪个界面
	 * 101 成功，102 无网络，103 加载失败，104 加载中，105 无数据
	 * 
	 * @param i
	 */
	private void showLoading(int i) {
		// Hides both views first, and each case then shows only its own state. Retries from the
		// error views call initData, which rebuilds the list and paging from page 1.
		mErrorHintView.setVisibility(View.GONE);
		shopinfo_lv.setVisibility(View.GONE);
		switch (i) {
		case 101:
			mErrorHintView.hideLoading();
			shopinfo_lv.setVisibility(View.VISIBLE);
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
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.initBaseData(Title, this);
		// A full reload starts a new list and adapter, so earlier pages are dropped.
		shopinfolist = new ArrayList<GetShopInfo>();
		page = 1;
		adapter = new GetShopInfoAdapter(this, shopinfolist);
		// 刷新事件

		shopinfo_lv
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
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull-down gives the adapter a fresh empty list at once, so the shown
						// rows always match the list the click handler reads.
						shopinfolist = new ArrayList<GetShopInfo>();
						adapter.setShopinfolist(shopinfolist);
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
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// page is raised before the check. For example, with MaxPage 3 and page 3
						// it becomes 4, no request is sent, and message 100 follows a second
						// later. Each later pull-up raises page further and also stops.
						page = page + 1;
						if (page <= MaxPage) {

							GetData();
						} else {
							handler.sendEmptyMessageDelayed(100, 1000);
						}

					}
				});

		// BOTH enables pull-down reload and pull-up next page.
		shopinfo_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = shopinfo_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(ShopInfo.this,
						ShopInfoDetail.class);
				// The list position is one ahead of the data index, so position 1 maps to
				// shopinfolist entry 0.
				i.putExtra("s_Id", shopinfolist.get(arg2 - 1).getsId());
				startActivity(i);
				ShopInfo.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	/**
	 * 获取商铺数据
	 */
	private void GetData() {
		if (!NetWorkCenter.isNetworkConnected(this)) {
			showLoading(102);
		} else {
			showLoading(104);
			// MID is sent empty, and the query carries the type, the page and the page size of 10
			// before encryption.
			String STEXTValue = "MID=&ShopType_id="+ShopType_id+"&PAGE=" + page + "&PAGECOUNT=" + pageCount;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXShops.ashx","getShopInfo",STEXTValue);
		}
	}

	@Override
	public void throwException(HttpException ex, String action) {
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing, and parse failures replace it with the retryable
		// failure view.
		showLoading(101);
		// 解密
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				// 解析成JSON
				JSONObject obj;
				try {
					obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Counts is the total number of shops. It is read before the code check, so a
					// reply without it throws and shows the failure view.
					String Counts = obj.getString("Counts");
					switch (RspCod) {
					case "000000":
						// A total of 0 shows the no-data view instead of the list.
						if (Counts.equals("0")) {
							showLoading(105);
						} else {
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								GetShopInfo s = new GetShopInfo();
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								String s_Id = jsonObj.getString("s_Id");
								String s_Address = jsonObj.getString("s_Address");
								String s_Pic = jsonObj.getString("s_Pic");
								String s_Name = jsonObj.getString("s_Name");
								String m_NickName = jsonObj.getString("m_NickName");
								String s_CilckCount = jsonObj.getString("s_CilckCount");
								s.setsClickCount("已有" + s_CilckCount + "人浏览");
								s.setsId(s_Id);
								s.setsAddress(s_Address);
								s.setsPic(s_Pic);
								s.setsName(s_Name);
								s.setmNickName(m_NickName);
								shopinfolist.add(s);
							}
							// MaxPage is Counts divided by pageCount, rounded up. With 10 per
							// page, 25 shops give 25 / 10 = 2 with remainder 5, so MaxPage is 3,
							// while 20 shops give exactly 2.
							if (Integer.parseInt(Counts)
									% Integer.parseInt(pageCount) == 0) {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount);
							} else {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount) + 1;
							}
							// The adapter gets the same list object that was appended to, then
							// redraws.
							adapter.setShopinfolist(shopinfolist);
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
		// Ends the pull gesture whatever the outcome of the parse.
		shopinfo_lv.onRefreshComplete();
	}

	
}
