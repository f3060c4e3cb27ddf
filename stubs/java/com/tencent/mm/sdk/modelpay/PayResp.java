/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayResp (the WeChat open SDK), a billing service's SDK
 * that no registry here serves: the payment answer IWXAPI.handleIntent delivers.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	/** 5: a WeChat payment. */
	@Override
	public int getType() {
		return 5;
	}
}
