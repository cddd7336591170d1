// Stands in for android-async-http's AsyncHttpClient under the obfuscated name the app uses.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class a_2 extends AsyncHttpClient {

	public void a(String url, AsyncHttpResponseHandler handler) {
		get(url, handler);
	}

	public void a(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		get(url, params, handler);
	}

	public void b(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler);
	}

	public void request(String url, AsyncHttpResponseHandler handler) {
		get(url, handler);
	}

	public void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		get(url, params, handler);
	}
}
