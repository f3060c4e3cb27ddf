/*
 * Shows one order's details from values passed in the launching intent, then fetches the order's
 * line items from the server and lists them. onCreate reads the extras and binds the views once,
 * while onResume calls initData each time, which rebuilds the status button, labels, adapter and
 * list listeners and then requests the items through GetOrderData. Replies arrive in
 * getIOAuthCallBackRequest, keyed by action: "getOrder" fills the list and header, and "update"
 * marks the order completed and reruns initData. showLoading switches the hint view between
 * loading, error, empty and list states.
 */
package com.galvonex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.venture.ShopGoodsDetail;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetails extends BaseActivity {

	/**
	 * Filled from intent extras in onCreate; Status decides the button's behaviour and is
	 * overwritten after a successful receipt update.
	 */
	private String Status, go_Id,  totalPirces,Buyername,Address;
	private ListView orderdetail_lv;
	private TextView datetime, goid, totalprice,nameAaddress;
	private Button status_Btn;

	/**
	 * Replaced by a fresh list on every initData run, so rows from an earlier load are dropped.
	 */
	private ArrayList<GetShopInfo> orderdetaillist = new ArrayList<>();
	private CommonAdapter<GetShopInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);

		Status = getIntent().getStringExtra("status");
		go_Id = getIntent().getStringExtra("go_Id");
		totalPirces = getIntent().getStringExtra("totalPirces");
		Buyername=getIntent().getStringExtra("buyer_name");
		Address=getIntent().getStringExtra("go_Address");
		initView();

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Running initData on every resume reloads the order, so coming back from payment or goods
        // detail shows the server's current items.
        initData();
    }
    private void initView() {
		initBaseView();
		status_Btn = (Button) findViewById(R.id.orderdetail_status);
		datetime = (TextView) findViewById(R.id.orderdetail_detetime);
		goid = (TextView) findViewById(R.id.orderdetail_goid);
		totalprice = (TextView) findViewById(R.id.orderdetail_totalprice);
		orderdetail_lv = (ListView) findViewById(R.id.orderdetail_lv);

		nameAaddress = (TextView) findViewById(R.id.orderdetail_nameAaddress);
	}

	// 101 loaded, 102 no network, 103 failure, 104 loading, 105 no data
	private void showLoading(int state) {
		// Both views are hidden first so each state only reveals what it needs; 104 shows the
		// loading indicator and leaves the list hidden.
		mErrorHintView.setVisibility(View.GONE);
		orderdetail_lv.setVisibility(View.GONE);
		switch (state) {
		case 101:

			mErrorHintView.hideLoading();
			orderdetail_lv.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {

					// Retry reruns the whole initData, which rebinds the button and adapter before
					// fetching again.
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
		initBaseData("订单详情", this);

		status_Btn.setText(Status);
		// The "status" extra must be present, since a null Status makes equals throw; completed
		// and awaiting-shipment orders get a grey, disabled button.
		if (Status.equals("订单完成") || Status.equals("待发货")) {
			status_Btn.setEnabled(false);
			status_Btn.setBackgroundResource(R.color.gray);
		} else {
			status_Btn.setEnabled(true);
			status_Btn.setBackgroundResource(R.color.checked);

			// Other statuses are enabled; only pending payment and pending receipt get a click
			// listener here.
			if (Status.equals("待支付")) {
				status_Btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i_pay = new Intent(OrderDetails.this, Payment.class);
						i_pay.putExtra("orderId", go_Id);
						i_pay.putExtra("totalPrice", totalPirces);
						i_pay.putExtra("A", 1);

						startActivity(i_pay);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});
			} else if (Status.equals("待收货")) {
				status_Btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Confirming receipt posts Status "3" for this order; the reply comes back
						// with action "update".
						showLoading(104);
						HashMap<String, String> dataHashMap = new HashMap<>();
						String[] array = { "OrderID", "Status" };
						dataHashMap.put("OrderID", go_Id);
						dataHashMap.put("Status", "3");
						doPost("EXGoodOrders.ashx", "update", dataHashMap,
								array);
					}
				});
			}
		}
		totalprice.setText("￥" + totalPirces);
		nameAaddress.setText("收件人：" + Buyername
				+ "\n" + "收件地址:" + Address);
		// A new list and adapter are built on each run, so the click handler below reads from this
		// run's list.
		orderdetaillist = new ArrayList<GetShopInfo>();
		adapter = new CommonAdapter<GetShopInfo>(orderdetaillist,
				R.layout.orderdetail_item) {
			@Override
			public void bindView(ViewHolder holder, GetShopInfo obj) {

				holder.setText(R.id.orderdetail_item_name, obj.getgName());
				holder.setText(R.id.orderdetail_item_price, obj.getgPrice()
						+ "元/件");
				holder.setText(R.id.orderdetail_item_number, obj.getgNumber());

			}
		};
		orderdetail_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(OrderDetails.this, ShopGoodsDetail.class);
				// The clicked position is passed as a string, and s_Id is forwarded unchanged from
				// this activity's own intent.
				i.putExtra("shopIndex", arg2 + "");
				i.putExtra("g_Id", orderdetaillist.get(arg2).gId);
				i.putExtra("s_Id", getIntent().getStringExtra("s_Id"));
				i.putExtra("A", 2);
				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		registerForContextMenu(orderdetail_lv);
		orderdetail_lv.setAdapter(adapter);

		GetOrderData();
	}

	private void GetOrderData() {

		// Without a network, state 102 offers a retry that reruns initData.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("Order_Id", go_Id);

			doPost("EXGoodOrders.ashx", "getOrder", hashMap);
		} else {

			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The list is shown before parsing; any failure afterwards switches to state 103. A
		// decrypted "ABNORMAL" only prints, leaving the list state as it is.
		showLoading(101);
		try {
			result = EncryptUtil.decryptSecret(result);
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");

			} else {
				try {

					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						if (action.equals("update")) {
							// Setting the completed label and rerunning initData disables the
							// button and refetches the items.
							Status = "订单完成";
							initData();
						} else {
							ShoppingCanst.list.clear();
							JSONArray jsonArray = obj.getJSONArray("RspMsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);

								GetShopInfo s = new GetShopInfo();
								String g_Id = jsonObj.getString("g_Id");
								// This local shadows the field; the header is rewritten on each
								// row, so the last row's order number and date remain.
								String go_Id = jsonObj.getString("go_Id");
								String gd_Number = jsonObj
										.getString("gd_Number");
								String gd_Univalent = jsonObj
										.getString("gd_Univalent");
								String gd_Totaling = jsonObj
										.getString("gd_Totaling");
								String gd_Remark = jsonObj.getString("gd_Remark");
								// Keeps the first eight characters; a shorter value throws and
								// ends in state 103 through the catch.
								String gd_Datetime = jsonObj.getString(
										"gd_Datetime").substring(0, 8);
								String gd_Name = jsonObj.getString("gd_Name");

								s.setgId(g_Id);
								s.setGoId(go_Id);
								// Quantity gets the piece suffix, so "2" is stored as "2件".
								s.setgNumber(gd_Number + "件");
								s.setgPrice(gd_Univalent);
								s.setTotalPrice(gd_Totaling);
								s.setRemark(gd_Remark);
								s.setgName(gd_Name);
								s.setGdDatetime(gd_Datetime);

								goid.setText("订单号:" + go_Id);
								datetime.setText("订单日期:" + gd_Datetime);

								orderdetaillist.add(s);

							}
							// The adapter is handed the same list it was built with, then told to
							// redraw.
							adapter.setCommonlist(orderdetaillist);
							adapter.notifyDataSetChanged();
						}
						break;

					default:
						// Any response code other than "000000" is shown as a load failure with
						// retry.
						showLoading(103);
						break;
					}

				} catch (Exception e) {
					showLoading(103);

				}

			}
		} catch (Exception e1) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Request errors show the failure state, whose retry reruns initData.
		showLoading(103);

	}

}
