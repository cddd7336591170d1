package com.melvavan.team.model;

import android.content.Context;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.PrefsStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class LoginCheckThread extends Thread { 
	
	private final TourGuideManager tManager;
	private final Context context;
	
	LoginCheckThread(TourGuideManager manager,Context context){
		this.tManager=manager;
		this.context=context;
	}
	@Override
	public void run() {
		try { 
			HttpGet httpGet = new HttpGet("http://api.guide-service.example/"
					+ "Memberinfo_memberLogin.do"
					+ "?validateFlag=DONTVALIDATE"
					+ "&memberPwd=1"
					+ "&memberID="
					+ PrefsStore.get("memberID", ""));
			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String jsonData = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject result = new JSONObject(jsonData);
				if(result.getBoolean("loginStatus")){
					tManager.handleLoginResponse(
							context,
							result);
				}
			}
		} catch (Exception e) {
		}
	}
}
