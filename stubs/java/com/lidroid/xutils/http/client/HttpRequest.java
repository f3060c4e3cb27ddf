/*
 * Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (the library is not served by
 * any registry): only the method names that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
