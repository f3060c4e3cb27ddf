/*
 * Stand-in for com.unionpay.uppay.PayActivity (the UnionPay payment screen), a billing service's
 * SDK that no registry here serves. Started by UPPayAssistEx.startPayByJAR (home/PayActivityOrders).
 *
 * It never pays: it answers its caller at once with RESULT_OK and the String extra
 * "pay_result" = "cancel" (UnionPay's values are "success", "fail", "cancel") and finishes.
 * Only UPPayAssistEx.setTestPayResult, called by a test, changes the answer.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	/** The order's transaction number. */
	public static final String EXTRA_TN = "tn";
	/** "00" live, "01" test environment. */
	public static final String EXTRA_MODE = "mode";
	/** The answer a test asked for (see UPPayAssistEx.setTestPayResult). */
	public static final String EXTRA_PAY_RESULT = "test_pay_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payResult = getIntent().getStringExtra(EXTRA_PAY_RESULT);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult == null ? "cancel" : payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
