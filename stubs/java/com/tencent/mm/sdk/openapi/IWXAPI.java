/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (the WeChat open SDK), a billing service's SDK
 * that no registry here serves. Written from this app's callers (home/wxapi) and what a screen
 * needs to start a WeChat payment.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle on WeChat (see WXAPIFactory for how this stand-in answers). */
public interface IWXAPI {

	/** Registers the app id with WeChat. */
	boolean registerApp(String appId);

	/** Sends a request (e.g. a PayReq) to WeChat; the answer comes later through handleIntent. */
	boolean sendReq(BaseReq req);

	/** Hands the answer carried by intent to handler.onResp; false when there is nothing to hand. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
