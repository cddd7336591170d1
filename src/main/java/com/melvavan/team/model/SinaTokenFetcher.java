/*
 * Background thread that asks the server for the current member's Sina weibo token and records the
 * outcome in a shared SystemConfig. On an HTTP 200 reply, a JSON body with a status key marks Sina
 * as not bound; otherwise the token and uid go into static fields of WeiboManager and the config
 * is marked bound.
 */
package com.melvavan.team.model;

import com.melvavan.team.MyApplication;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.AppSession;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * SINA WEIBO TOKEN获取器
 */
class SinaTokenFetcher extends Thread {
	/**
	 * The SystemConfig that started this thread; its sinaParameter field is written from here.
	 */
	final SystemConfig settings;
	SinaTokenFetcher(SystemConfig settings){
		this.settings=settings;
	}

	@Override
	public void run() {
		StringBuffer sb=new StringBuffer();
		// Evaluated before the try, so a null AppSession.user ends the thread with an uncaught
		// exception; weiboType=1 selects Sina.
		sb.append("http://app.journeyco.example/").append("Weibo_getUserToken.do").append("?memberNo=")
		  .append(AppSession.user.getMemberNo()).append("&weiboType=1");
		//请求http，获取token
		HttpGet httpGet = new HttpGet(sb.toString());
		try {
			HttpResponse response = MyApplication.httpClient
					.execute(httpGet);
			// Non-200 replies leave sinaParameter unchanged.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				// 解析json
				    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
					// A status key means no token is bound, recorded as "0".
					if(json.has("status"))  settings.sinaParameter="0";
					else {
						// If token or uid is missing, getString throws and sinaParameter stays as
						// it was, though accessToken may already be updated.
						WeiboManager.accessToken = json
								.getString("token");
						WeiboManager.uid = json.getString("uid");
						settings.sinaParameter="1";
					}
				}
			} catch (Exception e) {
			 e.printStackTrace();
			}
	}

}
