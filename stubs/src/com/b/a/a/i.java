// Stands in for android-async-http's JsonHttpResponseHandler under the obfuscated name the app uses.
package com.b.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class i extends JsonHttpResponseHandler {

	public void a() {
	}

	public void b() {
	}

	public void a(JSONObject response) {
	}

	public void a(int statusCode, JSONObject response) {
		a(response);
	}

	public void a(JSONArray response) {
	}

	public void a(Throwable error) {
	}

	public void a(Throwable error, JSONObject response) {
	}

	public void a(Throwable error, String content) {
		a(error);
	}

	@Override
	public void onStart() {
		a();
	}

	@Override
	public void onFinish() {
		b();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		a(statusCode, response);
	}

	@Override
	public void onSuccess(JSONArray response) {
		a(response);
	}

	@Override
	public void onFailure(Throwable error, JSONObject response) {
		a(error, response);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		a(error, content);
	}
}
