/*
 * Records shipment of an order: it reads a tracking number and a courier name and posts them with
 * the order id from the "go_Id" extra. The button rejects an empty number. ExpressData encrypts
 * the query and registers this activity for both the reply and the error callback. The spinner
 * listener writes selectedItem, which ExpressData reads later.
 */
package com.galvonex.my;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.Arrays;

import org.json.JSONObject;

public class ExpressNum extends BaseActivity{
	private EditText expressnum;
	private Button btn;
	private Spinner spinner;
	private String selectedItem;
	private String OrderId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_expressnum);
		OrderId = getIntent().getStringExtra("go_Id");
		
		initView();
		initBaseData("发货", this);
	}
	private void initView() {
		initBaseView();
		spinner = (Spinner) findViewById(R.id.spinner_express);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		expressnum=(EditText)findViewById(R.id.expressNum);
		btn=(Button)findViewById(R.id.expressBtn);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if("".equals(expressnum.getText().toString())){
					Toast.makeText(ExpressNum.this, "请填写快递单号", Toast.LENGTH_SHORT).show();
				}else{
					ExpressData();
				}
			}});
	}
	private void ExpressData(){
		// Arrays.toString wraps the pair in brackets and subSequence removes them, so number "123"
		// and courier "X" give "[123, X]" and then "123, X"; with no spinner choice yet the second
		// part is "null".
		String[] expressInfos= { expressnum.getText().toString(), selectedItem };
		String ExpressInfo=Arrays.toString(expressInfos);
		String ExpressInfo1=(String) ExpressInfo.subSequence(1, ExpressInfo.length()-1);
		// Both callbacks dismiss this dialog.
		showRequestDialog();
		// Only ExpressInfo is URI-encoded, so its comma and space are escaped while OrderId goes
		// in raw.
		String STEXTValue = "OrderId=" + OrderId+ "&ExpressInfo="+ Uri.encode(ExpressInfo1);
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXGoodOrders.ashx", "addExpressno",
				STEXTValue);
	}
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			result = EncryptUtil.decryptSecret(result);
			// This marker only logs, and the screen stays open with no message.
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject orderObject = new JSONObject(result);
					String RspCod = orderObject.getString("RspCod");
					// Any code other than "000000" does nothing, leaving the user on the form.
					switch (RspCod) {
					case "000000":
						Toast.makeText(ExpressNum.this, "已发货", Toast.LENGTH_SHORT).show();
						// The transition override must follow finish so it applies to this exit.
						finish();
						ExpressNum.this
								.overridePendingTransition(R.anim.in_from_right,
										R.anim.out_to_left);
						break;
					default:
						break;

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.failure,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.failure,
					Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void throwException(HttpException ex, String msg) {
		mDialog.dismiss();
		// A network error also closes the screen, but with the reverse slide animation.
		finish();
		ExpressNum.this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
		Toast.makeText(ExpressNum.this, R.string.failure, Toast.LENGTH_SHORT)
				.show();
	}
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the item's text, not its position.
			selectedItem = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
