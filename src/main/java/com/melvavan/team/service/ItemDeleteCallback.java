/*
 * Handles the server reply to a CollectService delete request. A JSON status of "" sends message
 * 12 carrying controller.type under "position", and any other status or a failed request sends 11.
 * A reply that is not valid JSON or lacks status sends nothing.
 */
package com.melvavan.team.service;

import android.os.Bundle;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

 class ItemDeleteCallback extends AsyncHttpResponseHandler {
	 final CollectService controller;
		ItemDeleteCallback(CollectService controller) {
			super();
			this.controller = controller;
		}
 
	@Override
	public void onSuccess(String response) {			 
		System.out.println(response);		
		try {	
			JSONObject json = new JSONObject(response);
			String st  = json.getString("status");
			if(st.equals("")){
				Message msg = new Message();
				msg.what = 12;
   				Bundle bundle = new Bundle();
				bundle.putInt("position", controller.type);
				msg.setData(bundle);
 	 			controller.handler.sendMessage(msg);
  
			}else{	 
				controller.handler.sendEmptyMessage(11);
			}
		} catch (JSONException e) {			 
			e.printStackTrace();
		}	   
	}
	@Override
	public void onFailure(Throwable error, String content) { 
		controller.handler.sendEmptyMessage(11);
	} 
  	 
			 
}
