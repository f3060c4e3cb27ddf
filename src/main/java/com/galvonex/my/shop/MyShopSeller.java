/*
 * Lists the orders placed with the member's shop in a pull-to-refresh list, ten per page. Each
 * onResume resets the list, adapter and page, wires the pull and item listeners, and fetches page
 * 1. Pulling down starts over, and pulling up fetches the next page until MaxPage is passed. Each
 * reply is decrypted and turned into GetShopInfo rows with display prefixes; the rows are appended
 * to shopsellerlist and pushed to the adapter, and the reply's total count sets MaxPage. Tapping a
 * row opens MyShopSellerDetail with the prefixes stripped again.
 */
package com.galvonex.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvonex.adapter.GetMyShopSellerAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopSeller extends BaseActivity {
	public static final int WAITRECEIVED_STATUS = 0x000b;

	PullToRefreshListView myseller_lv;
	private GetMyShopSellerAdapter adapter;
	private ArrayList<GetShopInfo> shopsellerlist = new ArrayList<GetShopInfo>();
	private int page = 1;
	private String pageCount = "10";
	/**
	 * Last page number, recomputed from the total count on every successful reply. It starts at 1,
	 * so a pull up before any reply goes straight to the end hint.
	 */
	private int MaxPage = 1;

	/**
	 * Message 100 is posted one second after a pull up passes the last page. It ends the refresh,
	 * shows the end hint, and allows only pulling down until a pull down restores both modes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 100)// 加载最后一页提醒
			{
				myseller_lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endhint),
						Toast.LENGTH_SHORT).show();
				myseller_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_lv);
		initView();
		// onResume runs after this and performs the first load, so no request is made here.
		initBaseData("我的店铺交易", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded from page 1 on every resume, including on return from the detail
		// screen.
		initData();
	}

	private void initView() {
		this.initBaseView();
		myseller_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	private void showLoading(int state) {
		// Both views are hidden first; 101 is the only state that shows the list again.
		mErrorHintView.setVisibility(View.GONE);
		myseller_lv.setVisibility(View.GONE);

		switch (state) {
		case 104:
			mErrorHintView.loadingData();
			break;
		case 101:
			mErrorHintView.hideLoading();
			myseller_lv.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// Retry reloads from scratch through initData.
					showLoading(104);
					initData();
				}
			});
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
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}

	}

	private void initData() {
		// A fresh list, page 1 and a new adapter bound to that list replace any earlier ones, so a
		// resume never appends to old rows.
		shopsellerlist = new ArrayList<GetShopInfo>();
		page = 1;
		adapter = new GetMyShopSellerAdapter(MyShopSeller.this, shopsellerlist);
		myseller_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Both modes are restored, in case the end hint had limited pulling to pull-down.
				// Then the adapter is emptied and page 1 is reloaded.
				myseller_lv.setMode(PullToRefreshBase.Mode.BOTH);
				shopsellerlist = new ArrayList<GetShopInfo>();
				adapter.setMyOrderList(shopsellerlist);
				adapter.notifyDataSetChanged();
				page = 1;
				GetOrderData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上拉加载更多
				page++;
				// page is raised before the check. With MaxPage 3, pulls fetch pages 2 and 3, and
				// the next pull makes page 4 and only posts the end hint. page stays past MaxPage
				// until a pull down resets it.
				if (page <= MaxPage) {
					GetOrderData();
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}

			}
		});

		myseller_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = myseller_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of the data index, so position - 1 picks the
				// matching order.
				Intent i = new Intent(MyShopSeller.this,
						MyShopSellerDetail.class);
				// The display prefixes are cut off: goId starts with the three characters of
				// "订单号", the price with one "￥", the name and address with "姓名：" and "地址：".
				i.putExtra("go_Id", shopsellerlist.get(position - 1).goId.substring(3));
				// status carries the display label set in the reply handler, or the raw code for
				// values it does not map.
				i.putExtra("status", shopsellerlist.get(position - 1).Status);
				i.putExtra("totalPrice", shopsellerlist.get(position - 1).totalPrice.substring(1));
				i.putExtra("go_Username", shopsellerlist.get(position - 1).buyerName.substring(3));
				i.putExtra("go_Address", shopsellerlist.get(position - 1).goAddress.substring(3));
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});

		// 注册上下文菜单
		registerForContextMenu(listview);
		// The adapter is attached after the listeners are set, and the first page is requested
		// right away.
		listview.setAdapter(adapter);

		GetOrderData();

	}

	private void GetOrderData() {

		SPUtil sp = new SPUtil(this);
		// The member id is read from saved preferences on every request.
		String M_ID = sp.get("M_ID");

		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);

			// The page and the page size of 10 go into the query, which is then encrypted and
			// posted to action getSeller.
			String STEXTValue = "M_Id=" + M_ID + "&PAGE=" + page
					+ "&PAGECOUNT=" + pageCount;

			STEXTValue = EncryptUtil.requestSecret(STEXTValue);

			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXGoodOrders.ashx", "getSeller",
					STEXTValue);
		} else {
			showLoading(102);
		}

	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing; any error below switches to the failure view.
		showLoading(101);

		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {

					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Counts is the total number of orders, not the size of this page, and it
					// drives MaxPage.
					String Counts = obj.getString("Counts");

					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						// Zero orders shows the no-data view. RspMsg is read first, so a reply
						// without it goes to the failure view instead.
						if ("0".equals(Counts)) {
							showLoading(105);
						} else {

							// Rows are appended, so pages pile up in one list until a pull down or
							// a resume replaces it.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);

								GetShopInfo g = new GetShopInfo();
								// Display prefixes are added here. The item click handler strips
								// the goId, name, address and price prefixes by fixed lengths, so
								// both places must change together.
								g.setGoId("订单号"+jsonObj.getString("go_Id"));
								g.setmId(jsonObj.getString("m_Id"));
								g.setPhone("手机号："+jsonObj.getString("go_Phone"));
								g.setGoExpressNum(jsonObj
										.getString("go_ExpressNum"));
								g.setBuyerName("姓名："+jsonObj
										.getString("go_Username"));
								g.setRemark(jsonObj.getString("remark"));
								g.setTotalPrice("￥"+jsonObj.getString("totalPrice"));
								g.setNum("合计"+jsonObj.getString("num")+"件商品");
								g.setGoAddress("地址："+jsonObj.getString("go_Address"));
								g.setsId(jsonObj.getString("sell_Id")); // 卖方id
								// Status codes 0, 1, 2, 3 and 5 become the labels for awaiting
								// payment, awaiting shipment, awaiting receipt, completed and
								// refunding. Any other code stays as sent.
								g.setStatus(jsonObj.getString("status"));
								if ("0".equals(jsonObj.getString("status"))) {
									g.setStatus("待支付");
								} else if ("1".equals(jsonObj.getString("status"))) {
									g.setStatus("待发货");
								} else if ("2".equals(jsonObj.getString("status"))) {
									g.setStatus("待收货");
								} else if ("3".equals(jsonObj.getString("status"))) {
									g.setStatus("订单完成");
								} else if ("5".equals(jsonObj.getString("status"))) {
									g.setStatus("退款中");
								}

								shopsellerlist.add(g);
							}

							// MaxPage is the total divided by the page size, rounded up: 20 orders
							// give 20/10 = 2 pages, and 23 give 23/10 + 1 = 3.
							if (Integer.parseInt(Counts) % Integer.parseInt(pageCount) == 0) {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount);
							} else {
								MaxPage = Integer.parseInt(Counts)
										/ Integer.parseInt(pageCount)
										+ Integer.valueOf(1);
							}

							// The adapter is given the field's current list, which a pull down may
							// have replaced since the adapter was built.
							adapter.setMyOrderList(shopsellerlist);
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

		// The pull indicator is stopped after every reply, whatever the parsing outcome.
		myseller_lv.onRefreshComplete();

	}

	@Override
	public void throwException(HttpException ex, String action) {
		// An HTTP failure shows the load-failure view, whose retry reruns initData.
		showLoading(103);
	}

}
