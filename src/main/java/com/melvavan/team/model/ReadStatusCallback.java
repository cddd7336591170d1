package com.melvavan.team.model;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReadStatusCallback extends JsonHttpResponseHandler {
	private final TourGuideManager tManager;

	ReadStatusCallback(TourGuideManager manager){
		this.tManager=manager;
	}
	@Override
	public void onStart() {


	}

	@Override
	public void onFailure(Throwable e) {  
		tManager.clearPageStates();
	}

	@Override
	public void onSuccess(JSONObject result) {
		try{    
			if ("success".equals(result.getString("statusCode"))) { 
				JSONArray dataArray = result.getJSONArray("result");  
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject arrayObj = (JSONObject) dataArray.opt(i);
					tManager.putPageState(arrayObj.getString("DataType"),arrayObj.getString("UnReadCount"));
				} 
			}		
		} catch (JSONException e) {
		} 
	}

	@Override
	public void onFinish() { 
		TourGuideManager.sendRedIconBroadcast(tManager.appContext);
	}
	
}
