/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (the WeChat open SDK), a billing service's
 * SDK that no registry here serves. Written from this app's callers (home/wxapi).
 */
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat. */
public abstract class BaseReq {

	/** Ties the answer (BaseResp.transaction) to this request. */
	public String transaction;

	/** The command type of the request (5: a WeChat payment). */
	public abstract int getType();
}
