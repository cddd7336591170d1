/*
 * Turns the user-info response into a stored nickname. A JSON reply is read by processUserInfo,
 * while several failure overloads store the fallback name instead. Both paths write the static
 * QqLoginManager.nickName and PrefsStore, then post QqUserInfoDoneTask on the host activity's UI
 * thread, so the next step runs after the name is saved. When resetLogin is true and ret is
 * 100030, a QqReloginTask is posted as well.
 */
package com.melvavan.team.service;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.melvavan.team.util.PrefsStore;

/**
 * Only the JSONObject overload acts on the response; network, IO and timeout failures fall back to
 * the default nickname and post the next step, and every exception overload logs through
 * QqLoginManager.log.
 */
class QqUserInfoListener implements com.tencent.tauth.b {

	final QqLoginManager host;
	
	/**
	 * Field initializers run before this body, so the given scope and resetLogin replace the "all"
	 * and false defaults.
	 */
	public QqUserInfoListener(QqLoginManager host, String scope , boolean resetLogin){
		this.host = host;
		this.scope = scope;
		this.resetLogin = resetLogin;
	}
	String scope = "all";
	private Boolean resetLogin = false;

	@Override
	public void a(com.tencent.b.e e, Object state) {
		host.log("IRequestListener.HttpStatusException:", e.getMessage());
	}

	@Override
	public void a(com.tencent.b.i e, Object state) {
		host.log("IRequestListener.onNetworkUnavailableException:", e.getMessage());
		finishWithFallbackName();
	}

	@Override
	public void a(IOException e, Object state) {
		host.log("IRequestListener.onIOException:", e.getMessage());
		finishWithFallbackName();
	}

	@Override
	public void a(Exception e, Object state) {
		host.log("IRequestListener.onUnknowException:", e.getMessage());
		finishWithFallbackName();
	}

	@Override
	public void a(MalformedURLException e, Object state) {
		host.log("IRequestListener.onMalformedURLException", e.toString());
	}

	@Override
	public void a(SocketTimeoutException e, Object state) { 
		host.log("IRequestListener.SocketTimeoutException:", e.getMessage());
		finishWithFallbackName();

	}

	@Override
	public void a(ConnectTimeoutException e, Object state) {
		host.log("IRequestListener.onConnectTimeoutException:", e.getMessage());
		finishWithFallbackName();

	}

	@Override
	public void a(JSONException e, Object state) {
		host.log("IRequestListener.onJSONException:", e.getMessage());

	}

	@Override
	public void a(JSONObject json, Object state) {
		host.log("IRequestListener.onComplete:", json.toString());
		processUserInfo(json, state);
	}

	private void finishWithFallbackName() {
		QqLoginManager.nickName = "QQ用户";
		PrefsStore.put("QQ_NICKNMAME", QqLoginManager.nickName);
		host.activity.runOnUiThread(new QqUserInfoDoneTask(this));
	}

	protected void processUserInfo(JSONObject json, Object state) {
		try {
			// getInt throws when "ret" is missing or is not a number; the catch below then logs
			// the JSON and neither stores a name nor posts the done task.
			int ret = json.getInt("ret");
			if (ret == 100030) {
				// ret 为 100030 时按需重新登录
				if(resetLogin)
				{
					// The relogin task is only queued here; control falls through, so the nickname
					// is still stored and the done task is still posted after it.
					Runnable r = new QqReloginTask(QqUserInfoListener.this);
					host.activity.runOnUiThread(r);
				}
			}
			// optString gives "" when nickname is absent, which takes the fallback-name branch.
			String nickname = json.optString("nickname");
			if ("".equals(nickname)||nickname==null) {
				QqLoginManager.nickName = "QQ用户";
			} else {
				try {
					// Encodes with the platform default charset and decodes as UTF-8; where the
					// default is UTF-8, as on Android, the text comes back unchanged. On an
					// exception, nickName keeps its previous value.
					QqLoginManager.nickName = new String(nickname.getBytes(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			PrefsStore.put("QQ_NICKNMAME", QqLoginManager.nickName);
			host.activity.runOnUiThread(new QqUserInfoDoneTask(this));
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("toddtest", json.toString());
		}
	}

}
