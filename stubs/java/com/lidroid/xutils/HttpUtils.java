/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils (the library is not served by any registry):
 * posts a form over HttpURLConnection on a background thread and answers on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int soTimeout = 15000;
	private String charset = "UTF-8";

	/** Replies are never cached here, so the expiry has nothing to apply to. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/** The read timeout in milliseconds. */
	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** The charset the reply text is read in. */
	public HttpUtils configResponseTextCharset(String charsetName) {
		charset = charsetName;
		return this;
	}

	/**
	 * Sends params as an x-www-form-urlencoded body to url; the reply text goes to onSuccess, a
	 * connection error or a non-2xx status to onFailure.
	 */
	public void send(HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		// The method argument is ignored: this stub always sends a POST, unlike xUtils, which
		// sends the method it is given.
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = post(url, params);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(e.toString(), e);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String post(String url, RequestParams params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String[] param : params.getBodyParams()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
