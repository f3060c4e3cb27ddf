/*
 * Confirms an order for the goods picked in ShopGoods and sends it to the server. On each resume
 * it splits the shopIndex extra on commas, looks each index up in the shared ShoppingCanst.list,
 * and sums quantities and prices into num and allPrice. The submit button first checks that the
 * goods are not from the user's own shop, that name, phone and address are filled, that the phone
 * passes AppUtil.isMobileNO, and that MID is set. buyData then builds the order JSON by hand,
 * encrypts it and posts it. A successful reply opens Payment with the returned order id and total.
 */
package com.galvonex.home.venture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.adapter.GetShopBuyAdapter;
import com.galvonex.bean.GetShopInfo;
import com.galvonex.bean.ShoppingCanst;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.my.Login;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.galvonex.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopGoodsBuy extends BaseActivity implements View.OnClickListener {
	private EditText buyName, buyPhone, buyAddress;
	private Button sureCheckOut;
	private TextView checkOutAllPrice;
	private NoScrollListView checkOutListView;
	private ArrayList<GetShopInfo> list;
	private GetShopBuyAdapter adapter;
	private String shopIndex;
	/**
	 * Totals rebuilt from zero by initData; buyData sends them as the order's totalPrice and num.
	 */
	private float allPrice = 0;
	private int num;
	/**
	 * Shop id of the goods, from the intent; onClick refuses the order when it matches SID, read
	 * from preferences.
	 */
	private String sid;
	private String name;
	private String phone;
	private String SID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopgoods_buy);
		initView();
		sid = getIntent().getStringExtra("s_Id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so totals follow the current quantities in ShoppingCanst.list,
		// and name and phone are refilled from preferences, replacing any edits.
		initSP();
		initData();
	}

	/**
	 * 初始化SP
	 */
	private void initSP() {
		SID = sp.get("s_Id");
		name = sp.get("M_Name");
		phone = sp.get("M_Phone");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		initBaseView();
		sureCheckOut = (Button) findViewById(R.id.sureCheckOut);
		buyName = (EditText) findViewById(R.id.buyName);
		buyPhone = (EditText) findViewById(R.id.buyPhone);
		buyAddress = (EditText) findViewById(R.id.buyAddress);
		buyAddress.setHint("请输入收件地址");
		checkOutAllPrice = (TextView) findViewById(R.id.checkOutAllPrice);
		checkOutListView = (NoScrollListView) findViewById(R.id.checkOutListView);
		sureCheckOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureCheckOut:
			if (sid.equals(SID)) {
				Toast.makeText(ShopGoodsBuy.this, "您无法购买自己店铺的商品", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(buyName.getText().toString()) || "".equals(buyAddress.getText().toString()) || "".equals(buyPhone.getText().toString())) {
					Toast.makeText(ShopGoodsBuy.this, "请填写完整", Toast.LENGTH_SHORT).show();
				} else if (!AppUtil.isMobileNO(buyPhone.getText().toString())) {
					Toast.makeText(ShopGoodsBuy.this, "手机号格式不对", Toast.LENGTH_SHORT).show();
				} else {
					// An empty MID sends the user to Login and closes this screen instead of
					// ordering.
					if ("".equals(MID)) {
						ToActivityUtil.toNextActivity(ShopGoodsBuy.this, Login.class, new String[][] { { "is_visitor", "0" } });
						this.finish();
					} else {
						buyData();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据填充、初始化监听事件
	 */
	private void initData() {
		initBaseData("提交订单", this);
		buyName.setText(name);//填充姓名
		buyPhone.setText(phone);//填充手机号
		list = new ArrayList<GetShopInfo>();
		// Reset because onResume calls this each time; without it the totals would add up again on
		// every return.
		num = 0;
		allPrice = 0;
		shopIndex = getIntent().getStringExtra("shopIndex");//序列号
		String[] shopIndexs = shopIndex.split(",");
		for (String s : shopIndexs) {
			int position = Integer.valueOf(s);
			GetShopInfo bean = ShoppingCanst.list.get(position);
			num += bean.getShopgoodsNum();
			// Each line adds price times quantity, e.g. indices "0,2" with items at 12.5 × 1 and 3
			// × 2 give num 3 and allPrice 18.5.
			BigDecimal univalent = new BigDecimal(bean.getgPrice());
			BigDecimal shopnum = new BigDecimal(bean.getShopgoodsNum());
			allPrice += univalent.multiply(shopnum).floatValue();
			list.add(bean);
		}
		checkOutAllPrice.setText("总共有" + list.size() + "个商品       总价￥" + allPrice);
		adapter = new GetShopBuyAdapter(this, list, R.layout.shopgoods_buy_item);
		checkOutListView.setAdapter(adapter);
	}

	/**
	 * 购买商品
	 */
	private void buyData() {
		String go_Address = this.buyAddress.getText().toString();
		String go_UserName = this.buyName.getText().toString();
		String go_Phone = this.buyPhone.getText().toString();
		String totalPrice = String.valueOf(allPrice);
		// 拼接请求参数
		String jsonUploadStr = "json={";
		jsonUploadStr += "\"m_id\":\""
				+ MID
				+ "\",\"remark\":\"\",\"totalPrice\":\""
				+ totalPrice
				+ "\",\"num\":\""
				+ num
				+ "\",\"go_Address\":"
				+ JSONObject.quote(go_Address)
				+ ",\"s_id\":\""
				+ sid
				+ "\",\"go_Username\":"
				+ JSONObject.quote(go_UserName)
				+ ",\"go_Phone\":"
				+ JSONObject.quote(go_Phone)
				+ ",\"DATA\":[";
		for (int i = 0; i < list.size(); i++) {
			String gId = list.get(i).gId;
			int shopgoodsNum = list.get(i).getShopgoodsNum();
			String s = list.get(i).getgPrice();
			float f = Integer.valueOf(list.get(i).getShopgoodsNum());
			// Each item adds an object ending in a comma, with gd_totaling as price times
			// quantity, e.g. "3" and 2 give 6.0.
			jsonUploadStr += "{\"g_id\":\"" + gId + "\",\"gd_number\":\"" + shopgoodsNum + "\",\"gd_Univalent\":\"" + s + "\",\"gd_totaling\":\"" + Float.valueOf(list.get(i).getgPrice())* f + "\",\"gd_remark\":\"\",\"gd_name\":\"" + list.get(i).getgName() + "\"},";
		}
		// Cuts the comma after the last item object before the array and outer object are closed.
		jsonUploadStr = jsonUploadStr.substring(0, jsonUploadStr.lastIndexOf(","));
		jsonUploadStr += "]}";
		showRequestDialog();
		String STEXTValue = jsonUploadStr;
		// 加密
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(ShopGoodsBuy.this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXGoodOrders.ashx", "AddGoodsOrder", STEXTValue);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The progress dialog opened in buyData is closed before any parsing, so it goes away
		// whatever the reply.
		mDialog.dismiss();
		JSONObject obj;
		String resultStr;
		try {
			resultStr = EncryptUtil.decryptSecret(result);
			// A reply that fails to decrypt or reads "ABNORMAL" ends here with the screen left
			// open.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			obj = new JSONObject(resultStr);
			String RspCod = obj.getString("RspCod");
			// Other response codes, and JSON errors caught below, leave the screen as it is.
			switch (RspCod) {
			case "000000":
				String OrderId = obj.getString("RspMsg");
				String TotalPrice = obj.getString("totalPrice");
				Intent intent = new Intent(ShopGoodsBuy.this,Payment.class);
				// Payment receives the server's order id and total, not the local allPrice.
				intent.putExtra("orderId", OrderId);
				intent.putExtra("totalPrice", TotalPrice);
				intent.putExtra("A", 1);
				this.startActivityForResult(intent, 0);
				this.finish();
				break;
			case "000666":
				SPUtil.showMsg(this, "店家已不存在");
				this.finish();
				break;
			}
		} catch (Exception e) {

		}
	}
}
