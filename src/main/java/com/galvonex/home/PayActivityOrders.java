/*
 * Collects a buyer's name, phone, optional remark and, in one mode, an address, then submits an
 * activity order or a transaction order and reacts to the server's reply. onCreate reads the saved
 * member id, binds the views, and initData fills defaults from the "Info" preferences and the
 * Intent extras title, price, id and TYPE. TYPE drives everything after that: an empty TYPE shows
 * the address field and sends a transaction order, while any other value hides it and sends an
 * activity order. getIOAuthCallBackRequest decrypts the reply, switches on RspCod, and then closes
 * with a toast, opens the answer prompt, or hands the order id and total to Payment.
 */
package com.galvonex.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.psychology.AnswerActivity;
import com.galvonex.home.wxapi.Payment;
import com.galvonex.my.Login;
import com.galvonex.util.AppUtil;
import com.galvonex.util.BaseDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.ToActivityUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 确认订单
 * 两种模式：活动订单与交易订单
 */
public class PayActivityOrders extends PayBaseActivity {

	private LinearLayout addBtn;
	private TextView activityTxtTitle;
	private TextView activityTxtPrice;
	private TextView activityTxtPriceTag;
	private EditText editName, editPhone, editRemark, editAddress;

	private String title = "";
	private String price = "";
	private String id = "";
	/**
	 * Mode selector read from the Intent: empty means transaction order, "3", "4" and "5" show the
	 * price as points, and "4" or "5" lead to the answer prompt after a successful order.
	 */
	private String TYPE = "";
	private SharedPreferences sp = null;
	private LinearLayout addressLayout = null;
	private View line_view = null;
	private BaseDialog mPayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_order);

		// Member id and profile defaults come from the private "Info" preferences; MID stays empty
		// when no member id was saved.
		sp = this.getSharedPreferences("Info", Context.MODE_PRIVATE);
		MID = sp.getString("M_ID", "");

		initView();
		initData();
	}

	private void initView() {
		this.initBaseView();

		addressLayout = (LinearLayout) super.findViewById(R.id.address_layout);
		line_view = super.findViewById(R.id.line_view);
		activityTxtTitle = (TextView) super.findViewById(R.id.activity_txt_title);
		activityTxtPrice = (TextView) super.findViewById(R.id.activity_txt_price);
		activityTxtPriceTag = (TextView) super.findViewById(R.id.activity_txt_price_tag);
		editName = (EditText) super.findViewById(R.id.edit_name);
		editPhone = (EditText) super.findViewById(R.id.edit_phone);
		editRemark = (EditText) super.findViewById(R.id.edit_remark);
		editAddress = (EditText) super.findViewById(R.id.edit_address);
		addBtn = (LinearLayout) super.findViewById(R.id.add_Btn);

	}

	private void initData() {

		this.initBaseData("确认订单", this);

		String M_NickName = sp.getString("M_NickName", "");
		String M_Phone = sp.getString("M_Phone", "");

		editName.setText(M_NickName);
		editPhone.setText(M_Phone);

		// An empty member id opens Login with is_visitor set to "0" and finishes; finish() only
		// schedules closing, so the rest of initData still runs.
		if ("".equals(MID))// 游客登陆本页
		{
			ToActivityUtil.toNextActivity(PayActivityOrders.this, Login.class, new String[][] { { "is_visitor", "0" } });
			PayActivityOrders.this.finish();
		}

		Intent intent = this.getIntent();

		title = intent.getStringExtra("title");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");
		TYPE = intent.getStringExtra("TYPE");

		// Any non-empty TYPE hides the address row and its divider, because only the transaction
		// order sends an address.
		if (!TYPE.equals("")) {
			addressLayout.setVisibility(View.GONE);
			line_view.setVisibility(View.GONE);
		}
			// For TYPE "3", "4" or "5" the label switches to points earned, so price "20" shows
			// "20分"; other types show "20元".
			if (TYPE.equals("3") || TYPE.equals("4") || TYPE.equals("5")) {
				activityTxtPriceTag.setText("可得积分");
				activityTxtPrice.setText(price + "分");
			} else {
				activityTxtPrice.setText(price + "元");
			}

		activityTxtTitle.setText(title);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = editPhone.getText().toString().trim();
				String name = editName.getText().toString().trim();
				String address = editAddress.getText().toString().trim();

				// Transaction mode needs name, phone and address, while activity mode below needs
				// only name and phone; both then check the phone with AppUtil.isMobileNO before
				// submitting.
				if (TYPE.equals("")) {

					if (name.equals("") || phone.equals("") || address.equals("")) {
						Toast.makeText(getApplicationContext(), "请填写完整", Toast.LENGTH_SHORT).show();

						return;
					}
					if (AppUtil.isMobileNO(phone) == false) {
						Toast.makeText(getApplicationContext(), "手机号格式不对", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!TYPE.equals("")) {
						addActivityOrders();
					} else {
						addTransactionOrders();
					}

				} else {
					if (name.equals("") || phone.equals("")) {
						Toast.makeText(getApplicationContext(), "请填写完整", Toast.LENGTH_SHORT).show();
						return;
					}
					if (AppUtil.isMobileNO(phone) == false) {
						Toast.makeText(getApplicationContext(), "手机号格式不对", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!TYPE.equals("")) {
						addActivityOrders();
					} else {
						addTransactionOrders();
					}

				}
			}

		});

	}

	/**
	 * Builds the activity order form and posts it as addActivityOrders to EXActivity.ashx; str
	 * lists the same keys in a fixed order alongside the map.
	 */
	private void addActivityOrders() {
		this.showRequestDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ac_Id", id);
		map.put("m_Id", MID);
		map.put("title", title);
		map.put("ao_Name", editName.getText().toString().trim());
		map.put("ao_phone", editPhone.getText().toString().trim());
		map.put("totalPrice", price);
		map.put("remark", editRemark.getText().toString().trim());
		// TYPE "1", "2" or "6" sends statu "0", and every other activity TYPE sends "4".
		if (TYPE.equals("1") || TYPE.equals("2") || TYPE.equals("6")) {
			map.put("statu", "0");
		} else {
			map.put("statu", "4");
		}
		String[] str = { "ac_Id", "m_Id", "title", "ao_Name", "ao_phone", "totalPrice", "remark", "statu" };
		this.doPost("EXActivity.ashx", "addActivityOrders", map, str);
	}

	/**
	 * Same pattern for transaction orders, adding to_address and sending no status; the action
	 * name addTransactionsOrder2 is the one the callback checks to tell the two order kinds apart.
	 */
	private void addTransactionOrders() {

		this.showRequestDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("t_Id", id);
		map.put("m_Id", MID);
		map.put("title", title);
		map.put("to_Name", editName.getText().toString().trim());
		map.put("to_phone", editPhone.getText().toString().trim());
		map.put("to_address", editAddress.getText().toString().trim());
		map.put("totalPrice", price);
		map.put("remark", editRemark.getText().toString().trim());

		String[] str = { "t_Id", "m_Id", "title", "to_Name", "to_phone", "to_address", "totalPrice", "remark" };
		this.doPost("EXTransactions.ashx", "addTransactionsOrder2", map, str);
	}

	@Override
	public void getIOAuthCallBackRequest(String results, String action) {
		// mDialog is dismissed before parsing, so it closes on every reply, including ones that
		// fail below.
		mDialog.dismiss();
		try {
			String result = EncryptUtil.decryptSecret(results);
			// decryptSecret reports failure as the string ABNORMAL; that case only logs and leaves
			// the screen open.
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(result);
				String RspCod = obj.getString("RspCod");


				// Each listed RspCod shows a toast and finishes, except 000000, which branches on
				// TYPE; a code not listed does nothing and leaves the screen open.
				switch (RspCod) {
				case "000888":
					Toast.makeText(this, "请到我的订单重新支付", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case "000000":
					// TYPE "4" or "5" passes RspMsg on as the order id for the answer prompt, "3"
					// only confirms, and all other types go on to payment.
					if (TYPE.equals("4") || TYPE.equals("5")) {
						PartakeActivity(obj.getString("RspMsg"));
					} else if (TYPE.equals("3")) {
						Toast.makeText(getApplicationContext(), "成功参与", Toast.LENGTH_SHORT).show();
						this.finish();
					} else {
						obj.getString("RspMsg");
						String OrderId = obj.getString("OrderID");
						String TotalPrice = obj.getString("TotalPrice");
						Intent i = new Intent(PayActivityOrders.this, Payment.class);
						// Payment gets A=3 for a transaction order and A=2 for an activity order,
						// plus the OrderID and TotalPrice returned by the server.
						if (action.equals("addTransactionsOrder2")) {
							i.putExtra("A", 3);
						} else {
							i.putExtra("A", 2);
						}

						i.putExtra("orderId", OrderId);
						i.putExtra("totalPrice", TotalPrice);
						
						PayActivityOrders.this.startActivityForResult(i, 0);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						PayActivityOrders.this.finish();
					}
					break;
				case "000111":
					Toast.makeText(this, "名额已满", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case "111111":
					Toast.makeText(this, "成功参与", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case "000010":
					Toast.makeText(this, "请勿重复参与", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case "000014":
					Toast.makeText(this, "截止日期已过", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				case "000012":
					Toast.makeText(this, "不能购买自己的物品", Toast.LENGTH_SHORT).show();
					this.finish();
					break;
				}

			}
		} catch (Exception e) {
			// Any exception lands here with a retry toast, for example unparsable JSON or a
			// missing RspCod key, since getString throws when a key is absent.
			Toast.makeText(this, "请求失败，请重新尝试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks whether to continue answering; confirming opens AnswerActivity with this screen's id as
	 * ac_id and the id from the reply as ao_id, then closes, while cancelling only dismisses the
	 * prompt.
	 */
	private void PartakeActivity(final String ao_id) {
		mPayDialog = BaseDialog.getDialog(this, "提示", "确定继续答题吗?", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToActivityUtil.toNextActivity(PayActivityOrders.this, AnswerActivity.class,
						new String[][] { { "ac_id", String.valueOf(id) }, { "ao_id", ao_id } });
				PayActivityOrders.this.finish();
			}
		}, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

			}
		});

		mPayDialog.setButton1Background(R.drawable.btn_default_popsubmit);
		mPayDialog.show();
	}

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Launches UnionPay's PayActivity through UPPayAssistEx for transaction number tn in the
		// given mode.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

}
