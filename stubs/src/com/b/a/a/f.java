// Stands in for android-async-http's AsyncHttpResponseHandler (text) under the obfuscated name the app uses.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class f extends AsyncHttpResponseHandler {

	public void a(String content) {
	}

	public void a(Throwable error) {
	}

	public void a(Throwable error, String content) {
		a(error);
	}

	@Override
	public void onSuccess(String content) {
		a(content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		a(error, content);
	}
}
