package com.melvavan.team.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReadStatusCallback extends com.b.a.a.i {
	private final TourGuideManager tManager;

	ReadStatusCallback(TourGuideManager manager){
		this.tManager=manager;
	}
	@Override
	public void a() {


	}

	@Override
	public void a(Throwable e) {  
		tManager.clearPageStates();
	}

	@Override
	public void a(JSONObject result) {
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
	public void b() { 
		TourGuideManager.sendRedIconBroadcast(tManager.appContext);
	}
	
}
