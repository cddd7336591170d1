/*
 * Background thread that asks the server for the current member's QQ weibo token and records the
 * outcome in a shared SystemConfig. On an HTTP 200 reply, a JSON body with a status key marks QQ
 * as not bound; otherwise the token and uid go into static fields of QqLoginManager and the config
 * is marked bound.
 */
package com.melvavan.team.model;

import com.melvavan.team.MyApplication;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.util.AppSession;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * QQ WEIBO TOKEN获取器
 */
class QqTokenFetcher extends Thread {
	/**
	 * The same SystemConfig that started this thread; its qqParameter field is written from this
	 * thread.
	 */
	final SystemConfig settings;
	QqTokenFetcher(SystemConfig settings){
		this.settings=settings;
	}

	@Override
	public void run() {
		StringBuffer sb=new StringBuffer();
		// Built outside the try, so a null AppSession.user ends the thread with an uncaught
		// NullPointerException; weiboType=2 selects QQ.
		sb.append("http://app.journeyco.example/").append("Weibo_getUserToken.do").append("?memberNo=")
		  .append(AppSession.user.getMemberNo()).append("&weiboType=2");
		//请求http，获取token
		HttpGet httpGet = new HttpGet(sb.toString());
		try {
			HttpResponse response = MyApplication.httpClient
					.execute(httpGet);
			// Any other status code leaves qqParameter untouched.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				// 解析json
			     JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
				 // A status key is taken as "no token", setting "0".
				 if(json.has("status")) settings.qqParameter="0";
				else {
					// getString throws if token or uid is absent; the catch then leaves
					// qqParameter as it was, though accessToken may already be set.
					QqLoginManager.accessToken = json.getString("token");
					QqLoginManager.openId = json
							.getString("uid");
					settings.qqParameter="1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
