/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (the library is not served by any
 * registry): the reply handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
