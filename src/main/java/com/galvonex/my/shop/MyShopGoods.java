/*
 * Lists the current shop's goods in a swipe list and lets the owner add, open or delete them.
 * onResume reads the shop ID and calls initData, which rebuilds the list, adapter and listeners
 * before GetData posts a page request through the base doPost. Replies reach
 * getIOAuthCallBackRequest, which decrypts and parses them, then either reloads after a delete or
 * fills the list and works out MaxPage. Swiping a row exposes a right-side action that calls
 * DelShopgoods, and tapping a row opens MyShopGoodsDetail. showLoading switches among list,
 * loading, error and empty views.
 */
package com.galvonex.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.galvonex.adapter.GetMyShopGoodsAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.publish.AddShopGoods;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.view.SwipeListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的店铺宝贝
 */
public class MyShopGoods extends BaseActivity {
	private Button add;// 发布宝贝
	private SwipeListView shopgoods_lv;// 宝贝内容listview
	private GetMyShopGoodsAdapter adapter;// 宝贝内容adapter
	private List<GetShopInfo> shopgoodslist = new ArrayList<GetShopInfo>();// 宝贝内容list
	/**
	 * Page number sent as PAGE; in this activity it stays 1.
	 */
	private int page = 1;
	/**
	 * Page size kept as text because it is sent as-is and parsed only when MaxPage is computed.
	 */
	private String pageCount = "10";
	/**
	 * Page count derived from the server's Counts; it starts at 1 before any reply.
	 */
	private int MaxPage = 1;
	private String SID = "";// 店铺id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shopgoods_swipe);
		initView();
		initBaseData("我的店铺宝贝",this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shop ID is reread on every resume, so returning from AddShopGoods reloads the list with
		// any new item.
		SID = sp.get("s_Id");
		initData();
	}

	private void initView() {
		initBaseView();

		add = (Button) findViewById(R.id.shopgoods_add);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToActivityUtil.toNextActivity(MyShopGoods.this, AddShopGoods.class);
			}
		});
		shopgoods_lv = (SwipeListView) findViewById(R.id.myshopgoods_lv);
	}

	/**
	 * Same codes as the other screens, plus 105 for the no-data view.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		shopgoods_lv.setVisibility(View.GONE);

		switch (i) {
		case 101:
			mErrorHintView.hideLoading();// 隐藏加载中
			shopgoods_lv.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();// 隐藏加载中
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});// 网络异常
			break;
		case 103:
			mErrorHintView.hideLoading();// 隐藏加载中
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});// 加载失败

			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();// 隐藏加载中
			mErrorHintView.noData();
			break;
		}
	}

	private void initData() {
		// A fresh list each time keeps reloads from appending duplicates; the new adapter below
		// shares this list object.
		shopgoodslist = new ArrayList<GetShopInfo>();
		adapter = new GetMyShopGoodsAdapter(MyShopGoods.this, shopgoodslist,
				shopgoods_lv.getRightViewWidth());
		adapter.setOnRightItemClickListener(new GetMyShopGoodsAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// The swipe action deletes by the gId at that row's position in the current list.
				DelShopgoods(shopgoodslist.get(position).gId);
			}
		});
		shopgoods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(MyShopGoods.this,
						MyShopGoodsDetail.class);
				// The detail screen reads this ID from the "g_Id" extra.
				i.putExtra("g_Id", shopgoodslist.get(arg2).gId);
				startActivity(i);
				MyShopGoods.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		shopgoods_lv.setAdapter(adapter);

		GetData();
	}

	/**
	 * 获取店铺宝贝数据请求
	 */
	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// 发起请求
			HashMap<String, String> hashmap = new HashMap<String, String>();
			// Names the request parameters in the order handed to doPost alongside the map.
			String[] array = new String[] { "SID", "PAGE", "PAGECOUNT", "Mid" };
			hashmap.put("SID", SID);
			hashmap.put("PAGE", page + "");
			hashmap.put("PAGECOUNT", pageCount);
			hashmap.put("Mid", MID);
			doPost("EXShops.ashx", "getShopGoodsInfo", hashmap, array);
		} else {
			showLoading(102);
		}
	}

	/* 网络请求失败的调用 */
	@Override
	public void throwException(HttpException ex, String str) {
		showLoading(103);
	}

	/* 成功返回内容 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown first; later branches may replace it with the error or empty view.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// "ABNORMAL" marks a reply that could not be decrypted; it is only logged, and the
			// list stays visible.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// Action tells a delete reply from a list reply; a successful delete
						// reloads everything from page 1.
						if("delShopGoodsInfo".equals(action)){
							initData();
						} else {
							String Counts = obj.getString("Counts");
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							// Counts is the server's total; "0" shows the empty view instead of
							// rows.
							if (!"0".equals(Counts)) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = (JSONObject) jsonArray
											.get(i);
									GetShopInfo s = new GetShopInfo();
									s.setgClickCount("已有"
											+ jsonObj.getString("g_CilckCount")
											+ "人浏览");
									s.setgContent(jsonObj
											.getString("g_Content"));
									s.setgPic(jsonObj.getString("g_Pic"));
									s.setgName(jsonObj.getString("g_Name"));
									s.setgId(jsonObj.getString("g_Id"));
									s.setgPrice("￥"
											+ jsonObj.getString("g_Pirces"));
									s.setgNumber("库存"
											+ jsonObj.getString("g_Number"));
									// Check state "1" is passed, "2" is failed, and any other
									// value is shown as not yet reviewed.
									if(jsonObj.getString("g_CheckState").equals("1")){
										s.setStatus("审核通过");
									}else if(jsonObj.getString("g_CheckState").equals("2")){
										s.setStatus("审核失败");
									}else{
										s.setStatus("未审核");
									}
									shopgoodslist.add(s);
								}
								// Ceiling division: 25 items at 10 per page gives 25/10+1 = 3
								// pages, while 20 gives exactly 2.
								if (Integer.parseInt(Counts)
										% Integer.parseInt(pageCount) == 0) {
									MaxPage = Integer.parseInt(Counts)
											/ Integer.parseInt(pageCount);
								} else {
									MaxPage = (Integer.parseInt(Counts) / Integer
											.parseInt(pageCount)) + 1;
								}
								// The adapter gets the same list it already holds, and notify
								// redraws the rows.
								adapter.setShopgoodslist(shopgoodslist);
								adapter.notifyDataSetChanged();
							} else {
								showLoading(105);// 数据为空
							}
						}
						break;
					// Any non-success code shows the load-failure view with retry.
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
	}
	/**
	 * 删除一条宝贝
	 * */
	protected void DelShopgoods(String goodid) {
		// Without a connection, the network-error view appears and nothing is sent.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// 发起请求
			HashMap<String, String> hashmap = new HashMap<String, String>();
			String[] array = new String[] { "goodid" };
			hashmap.put("goodid", goodid);
			doPost("EXShops.ashx", "delShopGoodsInfo", hashmap, array);
		} else {
			showLoading(102);
		}
	}
}
