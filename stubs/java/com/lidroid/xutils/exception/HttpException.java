/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (the library is not served by
 * any registry): the failure handed to RequestCallBack.onFailure and to the app's
 * ExceptionCallBack.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
