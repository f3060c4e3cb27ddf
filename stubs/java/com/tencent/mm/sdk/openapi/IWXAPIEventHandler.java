/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (the WeChat open SDK), a billing
 * service's SDK that no registry here serves. Written from this app's caller
 * (home/wxapi/WXPayEntryActivity).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what IWXAPI.handleIntent finds in an intent: a request from WeChat or an answer. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
