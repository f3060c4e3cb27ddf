/*
 * Receives WeChat Pay results: onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which reports back through onResp. onResp turns the error code into a Chinese status text
 * in msg. For a pay result, it shows that text in a dialog whose OK button closes the activity.
 * onCreate sets the result image from msg after handleIntent, so the success image appears only if
 * msg already holds the success text by then.
 */
package com.galvonex.home.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	/**
	 * Starts empty. Error codes other than OK, COMM and USER_CANCEL leave it unchanged, so the
	 * dialog can show an empty or earlier message.
	 */
	private String msg = "";
	private ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		initBaseView();
		initBaseData("E乡钱包", this);

		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		img = (ImageView) findViewById(R.id.payresult_img);
		if(msg.equals("支付成功"))
			img.setImageResource(R.drawable.right);
		else
			img.setImageResource(R.drawable.wrong);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent before that intent is handled;
		// the image is not updated here.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK)
			msg = "支付成功";
		else if (resp.errCode == BaseResp.ErrCode.ERR_COMM)
			msg = "支付失败";
		else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
			msg = "取消支付";

		// 5: 微信支付结果
		if (resp.getType() == 5) {
		
			// The dialog uses Holo Light through a wrapped context instead of the activity's own
			// theme.
			AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(
								WXPayEntryActivity.this,
								android.R.style.Theme_Holo_Light));
			        builder.setTitle(R.string.app_tip);
			        builder.setMessage(msg);
			        builder.setPositiveButton("确定",
			                new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog,
			                            int which) {
			                        dialog.dismiss();
			                        finish();
			                    }
			                });
			        builder.show();
		}
	}
}
