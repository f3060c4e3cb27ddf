/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq (the WeChat open SDK), a billing service's SDK
 * that no registry here serves: the payment request a screen hands to IWXAPI.sendReq, with the
 * fields the merchant's server signs.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	/** 5: a WeChat payment. */
	@Override
	public int getType() {
		return 5;
	}
}
