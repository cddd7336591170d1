// Stands in for android-async-http's RequestParams under the obfuscated name the app uses.
package com.b.a.a;

import com.loopj.android.http.RequestParams;

public class j extends RequestParams {

	public void a(String key, String value) {
		put(key, value);
	}
}
