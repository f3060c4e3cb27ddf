/*
 * Lets the user edit a delivery address kept in the "ScoreInfo" preferences and save it through a
 * background request. On save, the typed text and the stored p_id are signed into an MD5 ticket,
 * Base64-encoded, and handed with the handler to AddPersonAddressThread. Replies come back on the
 * main thread as handler messages: code 16 carries a SoapObject to addAddress, and code 8 closes
 * the screen with a notice. On status "1", addAddress writes the new text back to preferences and
 * closes the screen.
 */
package com.galvonex.my.score;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.thread.AddPersonAddressThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 填写收货地址页面-带网络请求
 */
public class AddPersonAddress extends BaseActivity {
	public static final int ADD_ADDRESS = 16;// 请求成功
	private EditText address;
	private String Pid;
	private String Address;
	private String ticket = "";
	/**
	 * Captured once when the activity is built, so every save from this screen reuses the same
	 * timestamp in both the ticket and the request.
	 */
	private String time = "" + System.currentTimeMillis();
	private SPUtil sp_score;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 根据消息类型来进行不同的操作
			switch (msg.what) {
			case ADD_ADDRESS:
				// The SoapObject arrives in msg.obj; addAddress dismisses the dialog opened in the
				// click handler.
				addAddress((SoapObject) msg.obj);
				break;
			// Failure dismisses the progress dialog and closes the screen before the toast is
			// shown.
			case 8:// 请求失败
				mDialog.dismiss();
				finish();
				Toast.makeText(getApplicationContext(), R.string.tishi,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_address);
		sp_score = new SPUtil(this, "ScoreInfo", MODE_PRIVATE);
		Pid = sp_score.get("p_id");
		Address = sp_score.get("p_address");
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("保存");
		address = (EditText) findViewById(R.id.infoaddress_txt);
		address.setText(Address);
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String Address = address.getText().toString();
				if (Address.equals("")) {
					SPUtil.showMsg(AddPersonAddress.this, "居住地址不能为空");
				} else {
					String pid = Pid;
					showRequestDialog();
					// The ticket is hashed from the raw values before encoding, with only the
					// address lowercased: pid "7", address "Ab", time T gives md5("7_ab_T"), while
					// "Ab" itself is what gets encoded and sent.
					ticket = EncryptUtil.getmd5(pid + "_"
					 + Address.toLowerCase() + "_" + time);
					pid = Base64Encoder.GetEncoded(pid.getBytes());
					Address = Base64Encoder.GetEncoded(Address.getBytes());
					Thread t=new Thread( new AddPersonAddressThread(AddPersonAddress.this,handler,pid,Address,time,ticket));
					t.start();
				}
			}
		});
	}

	private void initData() {
		initBaseData("填写收货地址", this);
		if (Address.trim().equals("")) {
			address.setHint("请填写收货地址");
		} else {
			address.setText(Address);
		}
	}


	protected void addAddress(SoapObject result) {
		mDialog.dismiss();
		try {
			String resultProject = result.getProperty(
					"AddPersonAddressResult").toString();
			// 解码
			String json = new String(Base64Decoder.GetDecoded(resultProject));
			// json解析
			org.json.JSONObject obj = new org.json.JSONObject(json);
			String status = obj.getString("status");
			switch (status) {
			case "1":
				// 修改地址
				Map<String, String> map = new HashMap<String, String>();
				// Stores the field's current plain text, not the encoded form sent to the server.
				map.put("p_address", address.getText().toString());
				sp_score.add(map);
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
				break;
			// Any status other than "1" leaves the screen open with the edited text for another
			// try.
			default:
				Toast.makeText(getApplicationContext(), "修改失败了", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (JSONException e) {
			Log.e("JSON异常",e.toString());
		} catch (Exception e) {
			Log.e("异常",e.toString());
		}

	}
}
