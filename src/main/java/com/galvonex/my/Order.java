/*
 * Shows the member's orders in one pull-to-refresh list that switches between two sources. The e生活
 * source is filtered by four category buttons, and the e创业 source is goods orders filtered by five
 * status buttons. Picking a source or filter calls initLifeData or initOrderData, which install a
 * fresh list, adapter and listeners and then post page 1; a pull-up posts the next page until
 * MaxPage. Every reply comes back through getIOAuthCallBackRequest, which chooses a parser from
 * selectItem and the action string and appends rows to the list the adapter holds. Adapters send
 * pay and confirm requests back through handler, and onResume reloads the current source.
 */
package com.galvonex.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.GetMyOrderAdapter;
import com.galvonex.adapter.VolleyOrdersListAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.bean.LifeOrdersInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class Order extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten with each e创业 row's total while a page is parsed, so afterwards it holds the
	 * last row's value; each GetShopInfo keeps its own copy.
	 */
	private String totalPrice="0";
	/**
	 * Rows of the e创业 list. It is replaced by a new object on every reload and pull-down, and
	 * replies append to it one page at a time.
	 */
	private ArrayList<GetShopInfo> shoporderlist = new ArrayList<GetShopInfo>();
	/**
	 * Rows of the e生活 list; stays null until the first initLifeData call creates it.
	 */
	private ArrayList<LifeOrdersInfo> lifeOrdersInfoList = null;
	private GetMyOrderAdapter adapter;
	private VolleyOrdersListAdapter volleyOrdersListAdapter;
	private PullToRefreshListView shoporder_lv;
	private Button back, all, complete, paid, shipped, received, yimai,
			desire, zhumeng,fanxiang;
	private TextView title;
	private LinearLayout ventureLayout, lifeLayout, titleLayout;
	/**
	 * page counts e创业 pages only. MaxPage is shared by both sources and holds whatever the last
	 * parsed reply set.
	 */
	private int page = 1, MaxPage = 1; // page:当前页 ;MaxPage:最大页
	/**
	 * Status is the e创业 filter code sent with each query, where the empty string means all orders.
	 * M_district is read from a string resource and decides the zhumeng label and which sources
	 * the title dialog offers.
	 */
	private String pageCount = "10", Status = "", M_district;

	/**
	 * titles_zh offers both sources and titles_yz only e生活; titles is pointed at one of them when
	 * the title is tapped.
	 */
	private String[] titles_zh = new String[] { "e生活订单", "e创业订单" };// 选项
	private String[] titles_yz = new String[] { "e生活订单" };// 选项
	private String[] titles;
	/**
	 * Decides which list onResume, the retry handlers and the reply parser serve.
	 */
	private String selectItem = "e生活订单";// 选择项,进来默认是e生活订单
	/**
	 * Page counter for the e生活 list, kept separate from page so each source pages on its own.
	 */
	private int PAGE = 1;
	private String PAGECOUNT = "10";
	/**
	 * Activity category sent with getActivityOrders: "3" for zhumeng, "2" for desire, "1"
	 * otherwise, and "" for yimai. GetLifeData and item clicks both rewrite it, and parsing stamps
	 * its current value on each row.
	 */
	private String TYPE = "1";
	/**
	 * These constants double as handler message codes. PAY_LIFEACTIVITY_ORDER is also the request
	 * code that both e生活 payment launches pass to startActivityForResult.
	 */
	public static final int PAY_LIFEACTIVITY_ORDER = 0;// e生活活动订单支付
	public static final int PAY_TRANSACTION_ORDER = 1;// e生活买卖订单支付
	public static final int UPDATE_TRANSACTION_ORDER_STATUS = 2;// 更新买卖订单状态（完成）
	public static final int UPDATE_ACTIVITY_ORDER_STATUS = 3;// 更新活动订单状态（完成）
	public static final int PAY_ACTIVITY_ORDER = 12;// 支付我的创业订单
	public static final int WAITSHIPPED_STATUS = 11;// 支付待发货订单

	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread. Both adapters receive it and post their row actions here, and the pull-up end signal
	 * arrives as code 100.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted one second after a pull-up passes MaxPage. It ends the refresh, shows the end
			// hint and allows pull-from-start only, so pull-ups stop until a pull-down sets BOTH
			// again.
			case 100:
				shoporder_lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				shoporder_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			// msg.obj differs by code: a GetShopInfo for 12, an order id for 11, a LifeOrdersInfo
			// for 0 and 1, and an id string for 2 and 3.
			case PAY_ACTIVITY_ORDER:
				GetShopInfo g = (GetShopInfo) msg.obj;
				PayActivityOrder(g);
				break;
			case WAITSHIPPED_STATUS:
				PayTransactionOrder(msg.obj.toString());
				break;

			case PAY_LIFEACTIVITY_ORDER:
				LifeOrdersInfo l = (LifeOrdersInfo) msg.obj;
				PayLifeActivityOrder(l);
				break;
			case PAY_TRANSACTION_ORDER:
				LifeOrdersInfo l2 = (LifeOrdersInfo) msg.obj;
				PayLifeTransactionOrder(l2);
				break;
			case UPDATE_TRANSACTION_ORDER_STATUS:
				UpdateTransactionOrderStatus(msg.obj.toString());
				break;
			case UPDATE_ACTIVITY_ORDER_STATUS:
				UpdateActivityOrderStatus(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		// Must be set before initView, which reads it to label the zhumeng button.
		M_district = getString(R.string.yinzhou);
		initView();
		title.setText("e生活订单");
		// These defaults make the first load, done by onResume right after onCreate, fetch zhumeng
		// activity orders, with the e创业 filter starting on all.
		zhumeng.setSelected(true);
		all.setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from Payment. It rebuilds the visible source
		// from page 1, so a paid order shows its new state.
		if (selectItem.equals("e生活订单")) {
			lifeLayout.setVisibility(View.VISIBLE);
			ventureLayout.setVisibility(View.GONE);
			initLifeData();
		} else {
			lifeLayout.setVisibility(View.GONE);
			ventureLayout.setVisibility(View.VISIBLE);
			initOrderData();
		}

	}

	/**
	 * Binds the views and routes every button and the title bar to onClick. The zhumeng label
	 * depends on M_district; any other district keeps the layout's text.
	 */
	private void initView() {
		initBaseView();
		back = (Button) findViewById(R.id.order_back);
		title = (TextView) findViewById(R.id.order_title);
		titleLayout = (LinearLayout) findViewById(R.id.order_titleLayout);
		ventureLayout = (LinearLayout) findViewById(R.id.eventure_layout);
		lifeLayout = (LinearLayout) findViewById(R.id.elifeorder_layout);
		zhumeng = (Button) findViewById(R.id.elifeorder_zhumeng);
		if (M_district.equals("镇海区")) {
			zhumeng.setText("筑梦雄镇");
		} else if (M_district.equals("鄞州区")) {
			zhumeng.setText("筑梦甬城");
		}
		fanxiang=(Button) findViewById(R.id.elifeorder_fanxiang);
		desire = (Button) findViewById(R.id.elifeorder_hddesire);
		yimai = (Button) findViewById(R.id.elifeorder_yimai);
		all = (Button) findViewById(R.id.myorder_all);
		paid = (Button) findViewById(R.id.myorder_tobepaid);
		shipped = (Button) findViewById(R.id.myorder_tobeshipped);
		received = (Button) findViewById(R.id.myorder_tobereceived);
		complete = (Button) findViewById(R.id.myorder_complete);
		shoporder_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
		titleLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		all.setOnClickListener(this);
		paid.setOnClickListener(this);
		shipped.setOnClickListener(this);
		received.setOnClickListener(this);
		ventureLayout.setOnClickListener(this);
		lifeLayout.setOnClickListener(this);
		fanxiang.setOnClickListener(this);
		desire.setOnClickListener(this);
		yimai.setOnClickListener(this);
		zhumeng.setOnClickListener(this);
	} 

	// 101:显示列表 102:网络错误 103:加载失败 104:加载中 105:无数据
	private void showLoading(int status) {
		// Both views are hidden first, so each code starts from a blank state. Only 101 turns the
		// list back on; every other code leaves it hidden and works on the hint view.
		mErrorHintView.setVisibility(View.GONE);
		shoporder_lv.setVisibility(View.GONE);
		switch (status) {
		case 101:
			mErrorHintView.hideLoading();
			shoporder_lv.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			// The retry reloads the current source. For e生活 it reasserts the category button and
			// calls initLifeData; for e创业 it calls checkSelect, which reloads by itself. The
			// network-error retry below does the same.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					if (selectItem.equals("e生活订单")) {
						checkLifeSelect();
						initLifeData();
					} else {
						checkSelect();
					}
				}

			});
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					if (selectItem.equals("e生活订单")) {
						checkLifeSelect();
						initLifeData();
					} else {
						checkSelect();
					}
				}
			});
			break;
		case 104:
			// Only starts the loading display. Unlike the other codes, it does not call
			// hideLoading first.
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks zhumeng, fanxiang, desire and yimai in that order and leaves the first selected one
	 * as the only selection. If none is selected, nothing changes. No data is loaded here; the
	 * retry calls initLifeData afterwards.
	 */
	protected void checkLifeSelect() {
		if (zhumeng.isSelected()) {
			zhumeng.setSelected(true);
			fanxiang.setSelected(false);
			desire.setSelected(false);
			yimai.setSelected(false);
		} else if(fanxiang.isSelected()){
			zhumeng.setSelected(false);
			fanxiang.setSelected(true);
			desire.setSelected(false);
			yimai.setSelected(false);
		}else if (desire.isSelected()) {
			zhumeng.setSelected(false);
			fanxiang.setSelected(false);
			desire.setSelected(true);
			yimai.setSelected(false);
		} else if (yimai.isSelected()) {
			zhumeng.setSelected(false);
			fanxiang.setSelected(false);
			desire.setSelected(false);
			yimai.setSelected(true);
		}
	}

	/**
	 * Rebuilds Status from the selected filter button and then reloads. The codes are "" for all,
	 * "0" to pay, "1" to ship, "2" to receive, and "3" complete, the same values the filter clicks
	 * set. The retry handlers below rely on this reload.
	 */
	protected void checkSelect() {

		// The first selected button wins, in the order all, complete, paid, shipped, received. If
		// none is selected, Status keeps its previous value but the reload still runs.
		if (all.isSelected()) {
			all.setSelected(true);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "";
		} else if (complete.isSelected()) {
			all.setSelected(false);
			complete.setSelected(true);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "3";
		} else if (paid.isSelected()) {
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(true);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "0";
		} else if (shipped.isSelected()) {
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(true);
			received.setSelected(false);
			Status = "1";
		} else if (received.isSelected()) {
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(true);
			Status = "2";
		}
		initOrderData();
	}

	@Override
	public void onClick(View v) {
		// Each filter click leaves exactly one button of its group selected and reloads that
		// source from page 1.
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.order_titleLayout:
			// Sets the dialog's choices from the district before the builder reads them.
			if (M_district.equals("镇海区")) {
				titles = titles_zh;
			} else if (M_district.equals("鄞州区")) {
				titles = titles_yz;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light));
			// The dialog always checks the first entry, whatever selectItem holds. Choosing e生活订单
			// resets the category to zhumeng; choosing e创业订单 keeps the last status filter and
			// Status.
			builder.setTitle("请选择订单名称").setSingleChoiceItems(titles, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectItem = titles[which];
							title.setText(selectItem);
							if (selectItem.equals("e生活订单")) {
								lifeLayout.setVisibility(View.VISIBLE);
								ventureLayout.setVisibility(View.GONE);
								zhumeng.setSelected(true);
								fanxiang.setSelected(false);
								desire.setSelected(false);
								yimai.setSelected(false);
								initLifeData();
							} else {
								lifeLayout.setVisibility(View.GONE);
								ventureLayout.setVisibility(View.VISIBLE);
								initOrderData();
							}
							dialog.dismiss();
						}
					});
			builder.show();
			break;
		// Each status case must set the same Status that checkSelect derives from the same button,
		// or a retry would load a different filter than the one shown.
		case R.id.myorder_all:
			all.setSelected(true);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "";
			initOrderData();
			break;
		case R.id.myorder_complete:
			all.setSelected(false);
			complete.setSelected(true);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "3";
			initOrderData();
			break;
		case R.id.myorder_tobepaid:
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(true);
			shipped.setSelected(false);
			received.setSelected(false);
			Status = "0";
			initOrderData();
			break;
		case R.id.myorder_tobeshipped:
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(true);
			received.setSelected(false);
			Status = "1";
			initOrderData();
			break;
		case R.id.myorder_tobereceived:
			all.setSelected(false);
			complete.setSelected(false);
			paid.setSelected(false);
			shipped.setSelected(false);
			received.setSelected(true);
			Status = "2";
			initOrderData();
			break;
		// The e生活 buttons only change the selection. GetLifeData reads the selection to choose the
		// endpoint and TYPE.
		case R.id.elifeorder_zhumeng:
			zhumeng.setSelected(true);
			fanxiang.setSelected(false);
			desire.setSelected(false);
			yimai.setSelected(false);
			initLifeData();
			break;
		case R.id.elifeorder_fanxiang:
			zhumeng.setSelected(false);
			fanxiang.setSelected(true);
			desire.setSelected(false);
			yimai.setSelected(false);
			initLifeData();
			break;
		case R.id.elifeorder_hddesire:
			zhumeng.setSelected(false);
			fanxiang.setSelected(false);
			desire.setSelected(true);
			yimai.setSelected(false);
			initLifeData();
			break;
		case R.id.elifeorder_yimai:
			zhumeng.setSelected(false);
			fanxiang.setSelected(false);
			desire.setSelected(false);
			yimai.setSelected(true);
			initLifeData();
			break;
		}
	}

	/**
	 * Each call replaces the refresh and item listeners, so only the source loaded last answers
	 * pulls and row taps.
	 */
	private void initLifeData() {
		// Every call rebuilds the list, the adapter and the listeners, resets PAGE to 1 and
		// fetches the first page.
		lifeOrdersInfoList = new ArrayList<LifeOrdersInfo>();
		PAGE = 1;
		volleyOrdersListAdapter = new VolleyOrdersListAdapter(this,
				lifeOrdersInfoList, handler);
		shoporder_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Pull-up may have been switched off by code 100, so a pull-down always restores
				// BOTH.
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				// A pull-down swaps in a new list object and hands it to the adapter at once, so
				// the shown rows always match the list the click handler reads.
				lifeOrdersInfoList = new ArrayList<LifeOrdersInfo>();
				volleyOrdersListAdapter.setLifeOrderInfoList(lifeOrdersInfoList);
				volleyOrdersListAdapter.notifyDataSetChanged();
				PAGE = 1;
				GetLifeData();
				shoporder_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Example: with MaxPage 3 and PAGE 3, a pull-up makes PAGE 4, which fails the
				// check. No request is sent, and code 100 ends the refresh a second later. PAGE
				// stays at 4 until a pull-down or reload sets it back to 1.
				PAGE++;
				if (PAGE <= MaxPage) {
					GetLifeData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		shoporder_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// The click listener, context menu and adapter go on the inner ListView, not on the
		// refresh wrapper.
		ListView listview = shoporder_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one above the list index, so position 1 opens the first row. yimai
				// rows pass their To_Id with an empty TYPE. The other categories pass Ao_Id with
				// TYPE "2", "3" or "1" and write that value into the shared TYPE field.
				Intent i = new Intent(Order.this, LifeOrderDetailActivity.class);
				if (yimai.isSelected()) {
					i.putExtra("id", lifeOrdersInfoList.get(position - 1)
							.getTo_Id() + "");
					i.putExtra("TYPE", "");
				} else if (desire.isSelected()) {
					TYPE = "2";
					i.putExtra("id", lifeOrdersInfoList.get(position - 1)
							.getAo_Id() + "");
					i.putExtra("TYPE", TYPE);
				} else if (zhumeng.isSelected()) {
					TYPE = "3";
					i.putExtra("id", lifeOrdersInfoList.get(position - 1)
							.getAo_Id() + "");
					i.putExtra("TYPE", TYPE);
				}else{
					TYPE = "1";
					i.putExtra("id", lifeOrdersInfoList.get(position - 1)
							.getAo_Id() + "");
					i.putExtra("TYPE", TYPE);
				}
				startActivity(i);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(volleyOrdersListAdapter);
		// Starts the page-1 fetch for the currently selected category; the reply fills
		// lifeOrdersInfoList.
		GetLifeData();
	}

	/**
	 * Chooses the endpoint from the selected category. zhumeng, desire and the fallback (fanxiang,
	 * or no selection) post getActivityOrders with TYPE "3", "2" and "1". yimai posts
	 * getMyTransactionsOrders with no TYPE. Each array names exactly the keys put into the map
	 * beside it.
	 */
	protected void GetLifeData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			if(zhumeng.isSelected()){
				TYPE = "3";
				String[] array = { "MID","TYPE", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("TYPE", TYPE);
				dataHashMap.put("PAGE", PAGE + "");
				dataHashMap.put("PAGECOUNT", PAGECOUNT);
				doPost("EXActivity.ashx", "getActivityOrders", dataHashMap, array);
			}else if (yimai.isSelected()) {
				// Cleared so transaction rows parsed from this reply carry an empty type.
				TYPE = "";
				String[] array = { "MID", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("PAGE", PAGE + "");
				dataHashMap.put("PAGECOUNT", PAGECOUNT);
				doPost("EXTransactions.ashx", "getMyTransactionsOrders",
						dataHashMap, array);
			} else if (desire.isSelected()) {
				TYPE = "2";
				String[] array = { "MID","TYPE", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("TYPE", TYPE);
				dataHashMap.put("PAGE", PAGE + "");
				dataHashMap.put("PAGECOUNT", PAGECOUNT);
				doPost("EXActivity.ashx", "getActivityOrders", dataHashMap, array);
			} else{
				TYPE = "1";
				String[] array = { "MID","TYPE", "PAGE", "PAGECOUNT" };
				dataHashMap.put("MID", MID);
				dataHashMap.put("TYPE", TYPE);
				dataHashMap.put("PAGE", PAGE + "");
				dataHashMap.put("PAGECOUNT", PAGECOUNT);
				doPost("EXActivity.ashx", "getActivityOrders", dataHashMap, array);
			}
		} else {
			// When offline, no request is sent; the network-error view offers a retry.
			showLoading(102);
		}
	}

	/**
	 * Same structure as initLifeData for the e创业 list: a new list and GetMyOrderAdapter, page
	 * reset to 1, fresh listeners, then the first query.
	 */
	private void initOrderData() {
		shoporderlist = new ArrayList<GetShopInfo>();
		page = 1;
		adapter = new GetMyOrderAdapter(this, shoporderlist, handler);
		shoporder_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				// Same rule as the e生活 list: the adapter receives the new list object at once
				// via setMyOrderList.
				shoporderlist = new ArrayList<GetShopInfo>();
				adapter.setMyOrderList(shoporderlist);
				adapter.notifyDataSetChanged();
				page = 1;
				GetOrderData();
				shoporder_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Same paging rule as the e生活 list, but using page against the shared MaxPage.
				page++;
				if (page <= MaxPage) {
					GetOrderData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		});
		shoporder_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = shoporder_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped row's fields into the detail intent, again indexing at
				// position - 1. The extra keys, including the spelling totalPirces, are passed
				// exactly as written.
				Intent i = new Intent(Order.this, OrderDetails.class);
				i.putExtra("go_Id", shoporderlist.get(position - 1).goId);
				i.putExtra("s_Id", shoporderlist.get(position - 1).sId);
				i.putExtra("status", shoporderlist.get(position - 1).Status);
				i.putExtra("totalPirces", shoporderlist.get(position - 1).totalPrice);
				i.putExtra("buyer_name", shoporderlist.get(position - 1).buyerName);
				i.putExtra("go_Address", shoporderlist.get(position - 1).goAddress);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetOrderData();
	}

	/**
	 * Posts a query with the member id, current page, page size "10" and the Status filter. The
	 * reply arrives with the action "query".
	 */
	private void GetOrderData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String[] array = { "M_Id", "PAGE", "PAGECOUNT", "Status" };
			hashMap.put("M_Id", MID);
			hashMap.put("PAGE", page + "");
			hashMap.put("PAGECOUNT", pageCount);
			hashMap.put("Status", Status);
			doPost("EXGoodOrders.ashx", "query", hashMap, array);
		} else {
			showLoading(102);
		}
	}

	/**
	 * Handles every reply. The list is shown first, and any failure below swaps in the failure
	 * view. A decrypted result of ABNORMAL is only logged. RspCod 000000 is parsed for the current
	 * source, 000888 shows a payment-failed message and closes the screen, and any other code or
	 * exception shows the load-failure view with a retry.
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// In the e创业 branch, query replies append rows. Any other action, such as
						// the update sent for a waiting-to-ship order, reloads the list from page
						// 1 instead.
						if (selectItem.equals("e创业订单")) {
							if (action.equals("query")) {
								String Counts = obj.getString("Counts");
								// Counts is the total order count across all pages. "0" shows the
								// no-data view and adds no rows.
								if (Counts.equals("0")) {
									showLoading(105);
								} else {
									JSONArray jsonArray = obj
											.getJSONArray("RspMsg");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = (JSONObject) jsonArray
												.get(i);
										GetShopInfo g = new GetShopInfo();
										g.setGoId(jsonObj.getString("go_Id"));
										g.setmId(jsonObj.getString("m_Id"));
										g.setGoExpressNum(jsonObj
												.getString("go_ExpressNum"));
										g.setRemark(jsonObj
												.getString("remark"));
										totalPrice=jsonObj.getString("totalPirces");
										g.setTotalPrice(totalPrice);
										g.setNum("合计"
												+ jsonObj.getString("num")
												+ "件商品");
										g.setGoAddress(jsonObj
												.getString("go_Address"));
										g.setsId(jsonObj.getString("sell_Id"));
										g.setsPic(jsonObj.getString("s_Pic"));
										g.setBuyerName(jsonObj
												.getString("buyer_name"));
										g.setSellerName(jsonObj
												.getString("seller_name"));
										g.setStatus(jsonObj.getString("status"));
										// The raw code is stored first and replaced by a label
										// only for "0", "1", "2", "3" and "5"; any other code
										// stays as sent.
										if ("0"
												.equals(jsonObj
														.getString("status"))) {
											g.setStatus("待支付");
										} else if ("1".equals(jsonObj
												.getString("status"))) {
											g.setStatus("待发货");
										} else if ("2".equals(jsonObj
												.getString("status"))) {
											g.setStatus("待收货");
										} else if ("3".equals(jsonObj
												.getString("status"))) {
											g.setStatus("订单完成");
										} else if ("5".equals(jsonObj
												.getString("status"))) {
											g.setStatus("退款中");
										}
										shoporderlist.add(g);
									}
									// MaxPage is Counts divided by the page size, rounded up. For
									// Counts 23 and size 10, 23 % 10 = 3, so MaxPage = 2 + 1 = 3.
									// For Counts 20 the remainder is 0, so MaxPage = 2.
									if (Integer.parseInt(Counts)
											% Integer.parseInt(pageCount) == 0) {
										MaxPage = Integer.parseInt(Counts)
												/ Integer.parseInt(pageCount);
									} else {
										MaxPage = Integer.parseInt(Counts)
												/ Integer.parseInt(pageCount)
												+ 1;
									}
								}
							} else {
								// This starts a new request, so the adapter calls below are handed
								// the freshly created empty list.
								initOrderData();
							}
							// Runs after both query and reload so the adapter always shows the
							// current shoporderlist.
							adapter.setMyOrderList(shoporderlist);
							adapter.notifyDataSetChanged();
						} else {
							// In the e生活 branch, list replies go to a parser by endpoint. A
							// confirmed receipt or participation shows a toast and reloads from
							// page 1 with the current category.
							if (action.equals("getActivityOrders")) {
								AnalyzeActivityOrder(obj);// 解析e生活-活动数据
							} else if (action.equals("getMyTransactionsOrders")) {
								AnalyTransactionOrder(obj);// 解析e生活-易卖交易数据
							} else if (action
									.equals("updateTransactionsOrdersStatus")) {
								Toast.makeText(getApplicationContext(), "确认收货成功",
										Toast.LENGTH_SHORT).show();
								initLifeData();// 重新加载e生活-易卖交易数据
							} else if (action
									.equals("updateActivityOrdersStatus")) {
								Toast.makeText(getApplicationContext(), "确认参与成功",
										Toast.LENGTH_SHORT).show();
								initLifeData();// 重新加载e生活-活动数据
							}
							// Re-points the adapter because initLifeData may just have created a
							// new list object.
							volleyOrdersListAdapter
									.setLifeOrderInfoList(lifeOrdersInfoList);
							volleyOrdersListAdapter.notifyDataSetChanged();
						}
						break;

					case "000888":
						// A payment-failure code closes the whole order screen, not just the
						// failed row.
						SPUtil.showMsg(Order.this,"支付失败");
						finish();
						break;

					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					// Catches JSON errors from the reply; the outer catch covers failures in
					// decryption.
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
		// Runs on every path, so a pending pull gesture never stays in its refreshing state after
		// a reply.
		shoporder_lv.onRefreshComplete();
	}

	/**
	 * Appends yimai transaction rows. MaxPage comes straight from "maxpage" instead of being
	 * computed. A maxpageCount of "0" shows the no-data view and leaves the list unchanged. Each
	 * row stores To_Id, which the item click sends to the detail screen.
	 */
	private void AnalyTransactionOrder(JSONObject obj) throws Exception {
		if (!obj.getString("maxpageCount").equals("0")) {
			JSONArray jsonArray = obj.getJSONArray("RspMsg");
			MaxPage = Integer.valueOf(obj.getString("maxpage"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				LifeOrdersInfo lifeOrdersInfo = new LifeOrdersInfo();
				lifeOrdersInfo.setT_Id(jsonObj.getInt("T_Id"));
				lifeOrdersInfo.setTo_Id(jsonObj.getInt("To_Id"));
				lifeOrdersInfo.setTitle(jsonObj.getString("T_Title"));
				lifeOrdersInfo.setImageName(jsonObj.getString("T_ImageNames"));
				lifeOrdersInfo.setStatus(jsonObj.getString("Status"));
				// The raw time string is reformatted through AppUtil.formatDate before display.
				lifeOrdersInfo.setTime(AppUtil.formatDate(jsonObj
						.getString("To_Time")));
				lifeOrdersInfo.setName(jsonObj.getString("To_Name"));
				lifeOrdersInfo.setPhone(jsonObj.getString("To_Phone"));
				lifeOrdersInfo.setOrderID(jsonObj.getString("OrderID"));
				lifeOrdersInfo.setRemark(jsonObj.getString("Remark"));
				lifeOrdersInfo.setTotalPrice(jsonObj.getString("TotalPrice"));
				lifeOrdersInfo.setType(TYPE);
				lifeOrdersInfoList.add(lifeOrdersInfo);
			}
		} else {
			showLoading(105);
		}
	}

	/**
	 * Appends activity rows in the same way as the transaction parser, but keyed by Ao_Id and
	 * Ac_Id, which the item click uses. Note the differently cased field names Ao_time and
	 * Ao_phone.
	 */
	private void AnalyzeActivityOrder(JSONObject obj) throws Exception {
		if (!obj.getString("maxpageCount").equals("0")) {
			JSONArray jsonArray = obj.getJSONArray("RspMsg");
			MaxPage = Integer.valueOf(obj.getString("maxpage"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				LifeOrdersInfo lifeOrdersInfo = new LifeOrdersInfo();
				lifeOrdersInfo.setAo_Id(jsonObj.getInt("Ao_Id"));
				lifeOrdersInfo.setAc_Id(jsonObj.getInt("Ac_Id"));
				lifeOrdersInfo.setTitle(jsonObj.getString("Ac_Title"));
				lifeOrdersInfo.setImageName(jsonObj.getString("ImageName"));
				lifeOrdersInfo.setStatus(jsonObj.getString("Status"));
				lifeOrdersInfo.setTime(AppUtil.formatDate(jsonObj
						.getString("Ao_time")));
				lifeOrdersInfo.setName(jsonObj.getString("Ao_Name"));
				lifeOrdersInfo.setPhone(jsonObj.getString("Ao_phone"));
				lifeOrdersInfo.setOrderID(jsonObj.getString("OrderID"));
				lifeOrdersInfo.setRemark(jsonObj.getString("Remark"));
				lifeOrdersInfo.setTotalPrice(jsonObj.getString("TotalPrice"));
				lifeOrdersInfo.setType(TYPE);
				lifeOrdersInfoList.add(lifeOrdersInfo);
			}
		} else {
			showLoading(105);
		}
	}

	/**
	 * Opens Payment for an e创业 order with its goods order id and total, using A = 1 from the table
	 * below and request code 0.
	 */
	private void PayActivityOrder(GetShopInfo g) {// 支付-e创业-活动

		Intent i = new Intent(Order.this, Payment.class);
		i.putExtra("orderId", g.getGoId());
		i.putExtra("totalPrice", g.getTotalPrice());
		i.putExtra("A", 1);

		/** 1:活动、2:e生活-活动支付 3：e生活-易买交易 */
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Sends no payment. It posts an update setting Status "3" for the order id, and the reply,
	 * with action "update", reloads the e创业 list.
	 */
	private void PayTransactionOrder(String OrderID) {// e创业-支付待发货
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "OrderID", "Status" };
		dataHashMap.put("OrderID", OrderID);
		dataHashMap.put("Status", "3");
		doPost("EXGoodOrders.ashx", "update", dataHashMap, array);
	}

	/**
	 * Opens Payment with the activity order's OrderID and total and A = 2. The refresh after
	 * returning comes from onResume.
	 */
	private void PayLifeActivityOrder(LifeOrdersInfo l) {// e生活-活动支付

		Intent i_pay = new Intent(this, Payment.class);
		i_pay.putExtra("orderId", l.getOrderID());
		i_pay.putExtra("totalPrice", l.getTotalPrice());
		i_pay.putExtra("A", 2);
		/** 1:活动、2:e生活-活动支付 3：e生活-易买交易 */
		startActivityForResult(i_pay, PAY_LIFEACTIVITY_ORDER);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Same launch as the activity payment but with A = 3, and with the same request code
	 * PAY_LIFEACTIVITY_ORDER.
	 */
	private void PayLifeTransactionOrder(LifeOrdersInfo l) {// e生活-易买交易支付
		Intent i_pay = new Intent(this, Payment.class);
		i_pay.putExtra("orderId", l.getOrderID());
		i_pay.putExtra("totalPrice", l.getTotalPrice());
		i_pay.putExtra("A", 3);
		/** 1:活动、2:e生活-活动支付 3：e生活-易买交易 */
		startActivityForResult(i_pay, PAY_LIFEACTIVITY_ORDER);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Marks a yimai transaction received by posting status "3" for its to_id. The reply shows
	 * 确认收货成功 and reloads the e生活 list.
	 */
	private void UpdateTransactionOrderStatus(String to_id) {// e生活-确认收货
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "to_id", "status" };
		dataHashMap.put("to_id", to_id);
		dataHashMap.put("status", "3");
		doPost("EXTransactions.ashx", "updateTransactionsOrdersStatus", dataHashMap,
				array);
	}

	/**
	 * Marks an activity order confirmed with status "3", sending the member id alongside ao_id.
	 * The reply shows 确认参与成功 and reloads.
	 */
	private void UpdateActivityOrderStatus(String ao_id) {// e生活-确认参与
		showLoading(104);
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "m_id", "ao_id", "status" };
		dataHashMap.put("m_id", MID);
		dataHashMap.put("ao_id", ao_id);
		dataHashMap.put("status", "3");
		doPost("EXActivity.ashx", "updateActivityOrdersStatus", dataHashMap, array);
	}

	/**
	 * Any HTTP failure on any request shows the load-failure view, whose retry reloads the current
	 * source.
	 */
	@Override
	public void throwException(HttpException ex, String message) {
		showLoading(103);
	}

}
