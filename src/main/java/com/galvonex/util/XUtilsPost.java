package com.galvonex.util;

import android.content.Context;

import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Posts a request to the app's server: the form fields "action" and "STEXT" (the encrypted body)
 * go to SystemConst.url_yz + the handler name; the reply text goes to the IOAuthCallBackRequest,
 * a failure to the ExceptionCallBack, both on the main thread.
 */
public class XUtilsPost {

	private static XUtilsPost instance;

	private IOAuthCallBackRequest mCallBackRequest;
	private ExceptionCallBack mExceptionCallBack;

	/** The context is not kept: replies go to the callbacks. */
	public XUtilsPost(Context context) {
	}

	/**
	 * The one shared instance; callers set its callbacks again before every request, and a reply
	 * goes to the callbacks set when its request was sent.
	 */
	public static XUtilsPost getInstance(Context context) {
		if (instance == null) {
			instance = new XUtilsPost(context);
		}
		return instance;
	}

	public void setOnIOAuthCallBackRequest(IOAuthCallBackRequest callBackRequest) {
		mCallBackRequest = callBackRequest;
	}

	public void setOnExceptionCallBack(ExceptionCallBack exceptionCallBack) {
		mExceptionCallBack = exceptionCallBack;
	}

	public void doPostRequest(String name, final String action, String body) {
		RequestParams params = new RequestParams();
		// action is passed back with the reply, so a shared callback can tell which request it
		// answers.
		params.addBodyParameter("action", action);
		params.addBodyParameter("STEXT", body);
		// Captured now, so a setter call for a later request does not redirect this reply.
		final IOAuthCallBackRequest callBackRequest = mCallBackRequest;
		final ExceptionCallBack exceptionCallBack = mExceptionCallBack;
		// SystemConst.url_yz is read at send time, so the rewrite made in MyApplication.onCreate
		// applies.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, SystemConst.url_yz + name, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// No null check: both callbacks must be set before doPostRequest.
						callBackRequest.getIOAuthCallBackRequest(responseInfo.result, action);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						exceptionCallBack.throwException(error, msg);
					}
				});
	}
}
