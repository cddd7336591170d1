package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's UI listener (obfuscated name): a() cancelled, a(JSONObject)
 * completed, a(f) failed.
 */
public interface c {

	void a();

	void a(JSONObject response);

	void a(f error);
}
