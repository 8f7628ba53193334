/*
 * Makes one blocking HTTP request with a settable method and headers, and reports the outcome
 * through two callbacks. A subclass supplies the callbacks, and the caller chooses the thread by
 * where it calls run. Headers are sent in the order they were added, and a repeated name keeps
 * only its last value.
 */
package com.galriria.billing.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request, made on the thread that calls run(). HTTP 200 gives onSuccess with the body,
 * any other answer onFailed with its code and body, no answer onFailed with -1 and the error.
 */
public abstract class HttpRunner implements Runnable {
	final String url;
	/**
	 * The method is POST unless setDoGet is called before run; no request body is written either
	 * way.
	 */
	String method = "POST";
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public HttpRunner(String url) {
		this.url = url;
	}

	public HttpRunner setDoGet() {
		method = "GET";
		return this;
	}

	public HttpRunner addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}

	protected abstract void onSuccess(byte[] contents);

	protected abstract void onFailed(int http_code, String http_response);

	@Override
	public void run() {
		int code;
		byte[] body;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			code = connection.getResponseCode();
			// Codes from 400 up carry their body on the error stream, which may be null; an empty
			// body is used in that case.
			InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			body = in == null ? new byte[0] : Util.readBytes(in);
		} catch (IOException e) {
			// Covers connecting, getting the response code and reading the body; a failure in any
			// of them gives -1 and the exception's message, which may be null.
			onFailed(-1, e.getMessage());
			return;
		}
		// Only exactly 200 counts as success; a 204, for example, goes to onFailed with its body
		// decoded as UTF-8.
		if (code == HttpURLConnection.HTTP_OK) {
			onSuccess(body);
		} else {
			onFailed(code, Util.bytesToString(body));
		}
	}
}
