/*
 * Background thread that fetches the system parameters for the current member and hands the JSON
 * reply to SystemConfig.parseConfig.
 */
package com.melvavan.team.model;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 系统参数获取线程
 *
 */
class SysParamsFetcher extends Thread {
	final SystemConfig settings;
	
	SysParamsFetcher(SystemConfig settings){
		this.settings=settings;
	}

	@Override
	public void run() {
		// Runs outside the try, so a null AppSession.user is not caught.
		HttpGet httpGet=new HttpGet("http://app.journeyco.example/SystemParameterInfo_getSysParametersInfo.do?memberNo="+AppSession.user.getMemberNo());
		try {
			HttpResponse response=MyApplication.httpClient.execute(httpGet);
			// A non-200 reply or any exception skips parsing, leaving every default in place.
			if(response.getStatusLine().getStatusCode()==HttpURLConnection.HTTP_OK) {
				//解析json
				JSONObject json=new JSONObject(EntityUtils.toString(response.getEntity()));
				// Runs on this thread, so the token threads parseConfig starts are launched from
				// here.
				settings.parseConfig(json);
			}
		} catch (Exception e) {
			// 获取失败时保留默认配置
		}
	}
}
