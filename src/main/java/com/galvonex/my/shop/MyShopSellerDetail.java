/*
 * Shows the detail of one order. The order id, status, total, buyer name and address come from the
 * launching Intent and fill the header views, then an encrypted Order_Id request is posted and the
 * decrypted reply fills the goods list. initView must run before initData, because initData writes
 * into the views that initView looks up. The reply arrives in getIOAuthCallBackRequest, or in
 * throwException on HTTP failure, and both dismiss the dialog that GetOrderData shows. Tapping a
 * row opens the goods detail screen with that row's g_Id.
 */
package com.galvonex.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopSellerDetail extends BaseActivity {
	private ListView orderdetail_lv;// 订单明细listview
	private TextView nameAaddress, goid, datetime, totalprice;
	/**
	 * Filled from Intent extras in onCreate; the launching Intent must carry "status", because
	 * initData calls equals on it directly.
	 */
	private String order_Id, Status, totalPirces, Buyername, Address;
	private Button Status_btn;
	private ArrayList<GetShopInfo> orderdetaillist = new ArrayList<GetShopInfo>();
	private CommonAdapter<GetShopInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
		// 列表传过来的订单号码
		order_Id = getIntent().getStringExtra("go_Id");
		// 列表传过来的状态
		Status = getIntent().getStringExtra("status");
		// 列表传过来的总价
		totalPirces = getIntent().getStringExtra("totalPrice");
		// 列表传过来的收件人名字
		Buyername = getIntent().getStringExtra("go_Username");
		// 列表传过来的收件人地址
		Address = getIntent().getStringExtra("go_Address");
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initBaseView();
		Status_btn = (Button) findViewById(R.id.orderdetail_status);
		datetime = (TextView) findViewById(R.id.orderdetail_detetime);
		goid = (TextView) findViewById(R.id.orderdetail_goid);
		totalprice = (TextView) findViewById(R.id.orderdetail_totalprice);
		orderdetail_lv = (ListView) findViewById(R.id.orderdetail_lv);
		nameAaddress = (TextView) findViewById(R.id.orderdetail_nameAaddress);
		Status_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		initBaseData("订单详情", this);
		Status_btn.setText(Status);
		// These three statuses show a disabled gray button; any other status text gets an enabled
		// button in the checked color.
		if (Status.equals("订单完成") || Status.equals("待收货") || Status.equals("待支付")) {
			Status_btn.setEnabled(false);
			Status_btn.setBackgroundResource(R.color.gray);
		} else {
			Status_btn.setEnabled(true);
			Status_btn.setBackgroundResource(R.color.checked);
			Status_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		totalprice.setText("￥" + totalPirces);
		nameAaddress.setText("收件人：" + Buyername + "\n收件地址:" + Address);
		// The adapter, the item click listener and the reply callback all work on this list, so
		// rows added in the callback are the ones a tap indexes.
		orderdetaillist = new ArrayList<GetShopInfo>();
		adapter = new CommonAdapter<GetShopInfo>(orderdetaillist,
				R.layout.orderdetail_item) {

			@Override
			public void bindView(CommonAdapter.ViewHolder holder,
					final GetShopInfo obj) {
				holder.setText(R.id.orderdetail_item_name, obj.getgName());
				holder.setText(R.id.orderdetail_item_price,
						obj.getgPrice() + "元/件");
				// The number already ends in "件", which the callback appends; the price gets "元/件"
				// here.
				holder.setText(R.id.orderdetail_item_number, obj.getgNumber());

			}
		};
		orderdetail_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MyShopSellerDetail.this,
						MyShopGoodsDetail.class);
				// The tap position indexes orderdetaillist directly, so the adapter must show rows
				// in list order.
				i.putExtra("g_Id", orderdetaillist.get(position).gId);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(orderdetail_lv);
		orderdetail_lv.setAdapter(adapter);
		GetOrderData();
	}

	/**
	 * 请求数据
	 */
	private void GetOrderData() {
		showRequestDialog();
		// The plain query string is "Order_Id=<id>", encrypted by requestSecret before being
		// posted to the getOrder action.
		String STEXTValue = "Order_Id=" + order_Id;
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXGoodOrders.ashx", "getOrder", STEXTValue);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A decrypted value of "ABNORMAL" is treated as a failed decrypt: it is only printed,
			// and the list stays empty.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Only "000000" fills the list; any other code leaves the screen unchanged
					// with no message.
					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							GetShopInfo s = new GetShopInfo();
							String g_Id = jsonObj.getString("g_Id");
							String go_Id = jsonObj.getString("go_Id");
							String gd_Number = jsonObj.getString("gd_Number");
							String gd_Univalent = jsonObj
									.getString("gd_Univalent");
							String gd_Totaling = jsonObj
									.getString("gd_Totaling");
							String gd_Remark = jsonObj.getString("gd_Remark");
							String gd_Datetime = jsonObj
									.getString("gd_Datetime");
							// Keeps the first 8 characters; a shorter value throws, the inner
							// catch prints it, and the remaining rows are not added.
							gd_Datetime = gd_Datetime.substring(0, 8);
							String gd_Name = jsonObj.getString("gd_Name");
							s.setgId(g_Id);
							s.setGoId(go_Id);
							s.setgNumber(gd_Number + "件");
							s.setgPrice(gd_Univalent);
							s.setTotalPrice(gd_Totaling);
							s.setRemark(gd_Remark);
							s.setgName(gd_Name);
							s.setGdDatetime(gd_Datetime);
							// The header is rewritten for every row, so the last row's order id
							// and date are the ones shown.
							goid.setText("订单号:" + go_Id);
							datetime.setText("订单日期:" + gd_Datetime);
							// Rows are appended, so a second reply would add to the rows already
							// shown rather than replace them.
							orderdetaillist.add(s);
						}
						adapter.setCommonlist(orderdetaillist);
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void throwException(HttpException ex, String action) {
		mDialog.dismiss();
		// The HTTP failure path dismisses the dialog and shows only the generic failure string.
		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
	}
}
