/*
 * Small blocking HTTP client: request sends a GET, the two post methods send a POST with an empty
 * or URL-encoded form body, and all of them go through send, which chooses the method by whether
 * the form argument is null.
 */
package com.melvavan.team.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls that return the response body, or null when the request fails or the status
 * is not 200. Run them off the UI thread.
 */
public class HttpPoster {

	public static String request(String url) {
		return send(url, null);
	}

	public static String post(String url) {
		return send(url, "");
	}

	/**
	 * 以表单方式提交参数，值按UTF-8编码
	 */
	public static String post(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with '&' in the map's iteration order; e.g. {"a": "x y"}
				// becomes "a=x+y", and a null value is sent as the text "null".
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure is reported the same way as a failed request, by returning null.
			return null;
		}
		return send(url, form.toString());
	}

	private static String send(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 s to connect and 20 s per read; exceeding either ends the call with null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as 201 or 204, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				body.write(buffer, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
