// Stands in for Gson's com.google.gson.Gson under the obfuscated name the app uses.
package com.a.a;

import com.google.gson.Gson;

public class ap {
	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String a(Object src) {
		return gson.toJson(src);
	}
}
