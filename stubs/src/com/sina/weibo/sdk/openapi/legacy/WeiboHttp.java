package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Weibo SDK stand-in: runs one web API call on a worker thread and hands the answer
 * to the RequestListener (body of a 200 to onComplete, other statuses to onError, failures to
 * onIOException).
 */
class WeiboHttp {

	static final String API = "https://api.weibo.com/2/";

	/** GET API + path with the parameters in the query. */
	static void get(final String path, final Map<String, String> params, final RequestListener listener) {
		run(listener, new Call() {
			public HttpURLConnection open() throws IOException {
				StringBuilder url = new StringBuilder(API).append(path);
				char sep = '?';
				for (Map.Entry<String, String> e : params.entrySet()) {
					url.append(sep).append(e.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					sep = '&';
				}
				return (HttpURLConnection) new URL(url.toString()).openConnection();
			}
		});
	}

	/** multipart/form-data POST to API + path: the text fields, then the file under fileField. */
	static void postMultipart(final String path, final Map<String, String> fields, final String fileField,
			final String filePath, final RequestListener listener) {
		run(listener, new Call() {
			public HttpURLConnection open() throws IOException {
				String boundary = "----weibo" + System.currentTimeMillis();
				HttpURLConnection con = (HttpURLConnection) new URL(API + path).openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(con.getOutputStream());
				for (Map.Entry<String, String> e : fields.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + new java.io.File(filePath).getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(filePath);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
				return con;
			}
		});
	}

	static Map<String, String> params(String... keyValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	interface Call {
		HttpURLConnection open() throws IOException;
	}

	private static void run(final RequestListener listener, final Call call) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection con = call.open();
					int status = con.getResponseCode();
					InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							body.write(buf, 0, n);
						}
						in.close();
					}
					con.disconnect();
					if (status == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.onError(new WeiboException(body.toString("UTF-8")));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
