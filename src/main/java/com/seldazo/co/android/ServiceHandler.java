/*
 * Makes one blocking HTTP request through HttpURLConnection and returns the whole body as UTF-8
 * text, but only when the status is 200. A POST first writes the pairs as a form-encoded body. Any
 * exception or other status is logged or ignored and gives null, and the connection is
 * disconnected in every case.
 */
package com.seldazo.co.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one request to the server and returns the response body, or null when it fails.
 */
public class ServiceHandler {
	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * The form without params sends an empty body when used with POST.
	 */
	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * method is GET or POST; a POST sends the params form-encoded in its body.
	 */
	public String makeServiceCall(String url, int method,
			List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			String form = "";
			// Each name and value is URL-encoded and the pairs are joined with '&'; a null value
			// is sent as empty, so (a, "x y") and (b, null) give "a=x+y&b=".
			if (params != null) {
				StringBuilder builder = new StringBuilder();
				for (NameValuePair pair : params) {
					if (builder.length() > 0) {
						builder.append('&');
					}
					builder.append(URLEncoder.encode(pair.getName(), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				form = builder.toString();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any other method value leaves the connection on its default GET; callers then put
			// their parameters in the url itself, as Login does.
			if (method == POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 gives null, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1, so bodies of any length are collected
			// before decoding.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("ServiceHandler", "" + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
