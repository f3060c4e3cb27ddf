/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (the WeChat open SDK), a billing service's
 * SDK that no registry here serves. Written from this app's callers (home/wxapi).
 *
 * It never pays. sendReq of a payment starts the app's own <package>.wxapi.WXPayEntryActivity,
 * as WeChat would when it comes back, and handleIntent there answers the payment with
 * ERR_USER_CANCEL. Only a test may make it answer otherwise, through setTestErrCode; no app code
 * calls that.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 5: a WeChat payment. */
	private static final int COMMAND_PAY_BY_WX = 5;
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	private static int answerErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/**
	 * For tests only: the errCode every later payment answer carries (the default is
	 * BaseResp.ErrCode.ERR_USER_CANCEL; ERR_OK answers paid).
	 */
	public static void setTestErrCode(int errCode) {
		answerErrCode = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || req.getType() != COMMAND_PAY_BY_WX) {
				return false;
			}
			// WeChat would come back to the app's payment entry with its answer.
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Any non-null intent gets a payment answer in this stub, unlike the WeChat SDK, which
			// returns false for an intent that carries no answer.
			if (intent == null || handler == null) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = answerErrCode;
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
