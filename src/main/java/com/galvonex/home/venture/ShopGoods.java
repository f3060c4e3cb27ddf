/*
 * Shows one shop's goods in a paged pull-to-refresh list where rows can be selected and given
 * quantities, and hands the selected rows to the buy screen. GetData posts a page request, and the
 * reply arrives in getIOAuthCallBackRequest. That method appends each parsed item to both
 * shopgoodslist and the shared ShoppingCanst.list, so a position in one names the same item in the
 * other. The handler is passed to the adapter and reacts to messages about the selected total, the
 * select-all state and stock limits. showLoading switches between the list and the error view's
 * loading, failure and empty states.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.GetShopGoodsAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoods extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView shopgoods_lv;
	private ArrayList<GetShopInfo> shopgoodslist;
	private CheckBox checkBox;
	private GetShopGoodsAdapter adapter;
	private TextView popTotalPrice;
	private TextView popCheckOut;
	private LinearLayout layout;
	/**
	 * Value that selectedAll writes into every row's selection; it changes only when a message of
	 * kind 11 reports the current all-selected state.
	 */
	private boolean flag = true;
	public static final int REFRESH_COMPLETE = 100;
	public static final int DETAIL_RESULT_CODE = 10;
	/**
	 * Next page to request, starting at 1; pull-down resets it and pull-up raises it, even past
	 * MaxPage.
	 */
	private int page = 1;
	private String pageCount = "10";
	/**
	 * Page count derived from Counts in the last successful reply, so pull-up knows when to stop
	 * asking.
	 */
	private int MaxPage = 1;
	private String SID = "";
	private String g_Number = "";

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Sent with a delay when pull-up has no more pages, to release the refresh header and
			// show the end-of-list hint.
			if (msg.what == REFRESH_COMPLETE) {
				shopgoods_lv.onRefreshComplete();
				SPUtil.showMsg(ShopGoods.this, getResources().getString(R.string.endhint));
			} else if (msg.what == DETAIL_RESULT_CODE) {
				// The total arrives as a Float; a positive total is shown in the price bar, and
				// zero or less hides the bar.
				BigDecimal prices = new BigDecimal((Float) msg.obj);
				float price = prices.floatValue();
				if (price > 0) {
					popTotalPrice.setText("￥" + price);
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else if (msg.what == 11) {
				// The message carries whether every row is selected; the box mirrors it and flag
				// takes the opposite, so the next click on the box undoes the full selection or
				// completes it.
				flag = !(boolean) msg.obj;
				checkBox.setChecked((boolean) msg.obj);
			} else if (msg.what == 12) {
				Toast.makeText(ShopGoods.this, "购买数量不得大于库存数量", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shopgoods);
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		initBaseView();
		checkBox = (CheckBox) findViewById(R.id.checkboxAll);
		checkBox.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.price_relative);
		popTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
		popCheckOut = (TextView) findViewById(R.id.checkOut);
		popCheckOut.setOnClickListener(this);
		shopgoods_lv = (PullToRefreshListView) findViewById(R.id.base_lv);
	}

	/**
	 * 加载状态
	 */
	private void showLoading(int loadingState) {
		// Both views are hidden first so each state below turns on only what it needs; states 102,
		// 103 and 105 leave the list hidden behind the error view.
		mErrorHintView.setVisibility(View.GONE);
		shopgoods_lv.setVisibility(View.GONE);
		switch (loadingState) {
		case 101:
			// 隐藏加载页面
			mErrorHintView.hideLoading();
			// 显示加载数据
			shopgoods_lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			// 隐藏加载页面
			mErrorHintView.hideLoading();
			// The retry restarts from initData, which builds a new list and adapter and goes back
			// to page 1.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:
			// 隐藏加载页面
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
			// 显示加载页面
			mErrorHintView.loadingData();
			break;
		case 105:
			// 隐藏加载页面
			mErrorHintView.hideLoading();
			// 暂无数据
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkboxAll:
			selectedAll();
			break;
		case R.id.checkOut:
			goCheckOut();
			break;
		default:
			break;
		}
	}

	/**
	 * 去购买商品
	 */
	private void goCheckOut() {
		Class<ShopGoodsBuy> c = ShopGoodsBuy.class;
		// The selected positions go out as comma-separated text with the shop id; ShopGoodsBuy
		// reads them back as indices into ShoppingCanst.list.
		String shopIndex = CheckOutShop();
		ToActivityUtil.toNextActivity(ShopGoods.this, c, new String[][] { { "shopIndex", shopIndex }, { "s_Id", SID } });
	}

	/**
	 * 选择或全部选择模式
	 */
	private void selectedAll() {
		for (int i = 0; i < shopgoodslist.size(); i++) {
			GetShopGoodsAdapter.getIsSelected().put(i, flag);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取结算索引（在list当中的位置）
	 * 
	 */
	private String CheckOutShop() {
		// Collects the positions of selected rows, e.g. rows 0 and 2 selected give "0,2," and,
		// after the last comma is dropped, "0,2".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < shopgoodslist.size(); i++) {
			if (GetShopGoodsAdapter.getIsSelected().get(i)) {
				sb.append(i);
				sb.append(",");
			}
		}
		// The trailing comma is removed unconditionally, so at least one row has to be selected
		// before this runs.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 数据填充、监听事件
	 */
	private void initData() {
		initBaseData("店铺商品", this);
		SID = getIntent().getStringExtra("s_Id");// 商家ID
		// A fresh list and adapter replace any earlier ones, which the retry buttons in
		// showLoading rely on.
		shopgoodslist = new ArrayList<GetShopInfo>();
		page = 1;
		adapter = new GetShopGoodsAdapter(this, shopgoodslist, handler, R.layout.home_shopgoods_item);
		shopgoods_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down drops all loaded rows and restarts at page 1; the shared cart list is
				// cleared later, when page 1's reply arrives.
				shopgoodslist = new ArrayList<GetShopInfo>();
				adapter.setShopgoodslist(shopgoodslist);
				adapter.notifyDataSetChanged();
				page = 1;
				GetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up fetches the next page only while it does not pass MaxPage; otherwise the
				// refresh ends after one second through the handler.
				page++;
				if (page <= MaxPage) {
					GetData();
				} else {
					handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
				}
			}
		});
		shopgoods_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = shopgoods_lv.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 详情
				Intent intent = new Intent(ShopGoods.this, ShopGoodsDetail.class);
				// List positions are one ahead of shopgoodslist indices, so position 1 opens item
				// 0; the same index is passed as shopIndex.
				intent.putExtra("g_Id", shopgoodslist.get(position - 1).gId);
				intent.putExtra("s_Id", SID);
				intent.putExtra("shopIndex", position - 1 + "");
				intent.putExtra("A", 1);
				ShopGoods.this.startActivity(intent);
				ShopGoods.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		this.registerForContextMenu(listview);
		listview.setAdapter(adapter);
		GetData();
	}

	/**
	 * 网络请求展示数据
	 */
	private void GetData() {
		// Without a connection only the network-error view is shown and no request is made.
		if (NetWorkCenter.isNetworkConnected(ShopGoods.this) == false) {
			showLoading(102);
		} else {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The array names the keys handed to doPost along with the map; MID is sent empty
			// here.
			String[] array = new String[] { "SID", "PAGE", "PAGECOUNT", "MID" };
			hashMap.put("SID", SID);
			hashMap.put("PAGE", page + "");
			hashMap.put("PAGECOUNT", pageCount);
			hashMap.put("MID", "");
			doPost("EXShops.ashx", "getShopGoodsInfo", hashMap, array);
		}
	}

	@Override
	public void throwException(HttpException e, String msg) {
		showLoading(103);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is made visible before parsing; a failed parse below replaces it with the
		// failure view, while an "ABNORMAL" reply leaves it unchanged.
		showLoading(101);
		JSONObject obj;
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					String Counts = obj.getString("Counts");
					switch (RspCod) {
					case "000000":
						// Clearing only on page 1 keeps the shared list holding every loaded page
						// in the same order as shopgoodslist.
						if (page == 1) {
							ShoppingCanst.list.clear();// 购物车与列表一样保存所有已加载的页
						}
						// Each new page hides the price bar and unticks select-all, since the
						// added rows start unselected.
						layout.setVisibility(View.GONE);
						checkBox.setChecked(false);
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						if (!"0".equals(Counts)) {
							checkBox.setVisibility(View.VISIBLE);
							for (int i = 0; i < jsonArray.length(); i++) {
								GetShopInfo s = new GetShopInfo();
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								String g_Content = jsonObj.getString("g_Content");
								String g_Id = jsonObj.getString("g_Id");
								String g_Pic = jsonObj.getString("g_Pic");
								String g_Name = jsonObj.getString("g_Name");
								String g_CilckCount = jsonObj.getString("g_CilckCount");
								String g_Price = jsonObj.getString("g_Pirces");
								// This field keeps only the stock of the last item parsed.
								g_Number = jsonObj.getString("g_Number");
								
								s.setgClickCount("已有" + g_CilckCount + "人浏览");//添加浏览量
								
								s.setgContent(g_Content);//描述
								s.setgPic(g_Pic);//图片
								s.setgName(g_Name);//名称
								s.setgId(g_Id);//ID
								s.setShopgoodsNum(1);//初始数量1
								// A price text of "null" is stored as "0" so the buy screen can
								// still turn it into a number.
								if ("null".equals(g_Price)) {
									s.setgPrice("0");//价格
								}else{
									s.setgPrice(g_Price);
								}
								s.setgNumber("库存"+g_Number);//数量
								s.setChoosed(false);//是否选择
								shopgoodslist.add(s);
								ShoppingCanst.list.add(s);//添加购物车
							}
							// Ceiling of Counts over the page size: 23 items at 10 per page leave
							// remainder 3, so MaxPage is 2 + 1 = 3; 20 items give exactly 2.
							if (Integer.valueOf(Counts) % Integer.valueOf(pageCount) == 0) {
								MaxPage = Integer.valueOf(Counts) / Integer.valueOf(pageCount);
							} else {
								MaxPage = Integer.valueOf(Counts) / Integer.valueOf(pageCount) + 1;
							}
							adapter.setShopgoodslist(shopgoodslist);//填充数据
							adapter.notifyDataSetChanged();
						} else {
							// A Counts of "0" hides select-all and shows the empty state instead
							// of rows.
							checkBox.setVisibility(View.GONE);
							showLoading(105);
						}
						break;
					case "000007":
						// The server's RspMsg is shown, or the default text when it is absent, and
						// the screen closes.
						String RspMsg = obj.optString("RspMsg", "你不是店主");
						SPUtil.showMsg(this, RspMsg);
						this.finish();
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
		// Runs after every outcome, including failures, so the pull-to-refresh header is released.
		shopgoods_lv.onRefreshComplete();
	}

}
