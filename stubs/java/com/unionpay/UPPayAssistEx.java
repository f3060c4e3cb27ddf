/*
 * Stand-in for com.unionpay.UPPayAssistEx (the UnionPay payment plugin's SDK), a billing
 * service's SDK that no registry here serves. Written from this app's callers
 * (home/wxapi/Payment, home/PayActivityOrders).
 *
 * It never pays: startPay reports the plugin absent (-1), and the payment screen that
 * startPayByJAR opens (uppay.PayActivity) answers "cancel". Only a test may make them answer
 * otherwise, through setTestPayResult; no app code calls that.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	/** The request code the payment screen is started with; its answer reaches onActivityResult. */
	private static final int REQUEST_CODE = 10;

	/** null: not paying. Otherwise the "pay_result" the payment screen answers. */
	private static String testPayResult;

	/**
	 * For tests only: makes startPay find the plugin and the payment screen answer this
	 * "pay_result" ("success", "fail" or "cancel"); null restores the default (plugin absent,
	 * payment screen answers "cancel").
	 */
	public static void setTestPayResult(String payResult) {
		testPayResult = payResult;
	}

	/**
	 * Starts the installed UnionPay plugin for the order tn. Returns 0 when it was started,
	 * -1 when the plugin is absent (here: always, unless a test set a pay result).
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		if (testPayResult == null) {
			return -1;
		}
		startPayByJAR(activity, PayActivity.class, spId, sysProvider, tn, mode);
		return 0;
	}

	/** Starts the payment screen payActivity for the order tn, for a result. */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(PayActivity.EXTRA_TN, tn);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		if (testPayResult != null) {
			intent.putExtra(PayActivity.EXTRA_PAY_RESULT, testPayResult);
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** Would install the plugin; there is none to install, so it does nothing. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
