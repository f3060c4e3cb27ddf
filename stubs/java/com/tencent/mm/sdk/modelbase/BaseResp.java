/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (the WeChat open SDK), a billing service's
 * SDK that no registry here serves. Written from this app's callers (home/wxapi/WXPayEntryActivity).
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public abstract class BaseResp {

	/** The result codes of errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	/** The transaction of the request this answers. */
	public String transaction;

	/** The command type answered (5: a WeChat payment). */
	public abstract int getType();
}
