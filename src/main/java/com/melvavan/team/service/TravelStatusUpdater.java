/*
 * modifyTravelStatus sends a blocking GET with UniqueID and status appended as given, without URL
 * encoding. It returns true only for HTTP 200 with a JSON boolean status of true; any exception,
 * including a missing or non-boolean status, yields false.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TravelStatusUpdater {
	
	public static boolean modifyTravelStatus(String bizUniqueID, String status) {
		boolean result = false;
			StringBuffer url = new StringBuffer();
			url.append("http://app.example/").append("Recollect_modifyTravelStatus.do");
			url.append("?UniqueID=").append(bizUniqueID).append("&status=").append(status);
			HttpGet get = new HttpGet(url.toString());
			try {
				HttpResponse response = MyApplication.httpClient.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(response.getEntity());
					JSONObject jsonObj = new JSONObject(retSrc);
					if(jsonObj.getBoolean("status"))
						result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		return result;
	}
	
}
