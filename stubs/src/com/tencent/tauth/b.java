package com.tencent.tauth;

import com.tencent.b.e;
import com.tencent.b.i;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's request listener (obfuscated name): a(JSONObject, state) gets the
 * graph API's answer, the other a(...) its failures by kind.
 */
public interface b {

	void a(JSONObject response, Object state);

	void a(IOException ex, Object state);

	void a(MalformedURLException ex, Object state);

	void a(JSONException ex, Object state);

	void a(ConnectTimeoutException ex, Object state);

	void a(SocketTimeoutException ex, Object state);

	void a(e ex, Object state);

	void a(i ex, Object state);

	void a(Exception ex, Object state);
}
