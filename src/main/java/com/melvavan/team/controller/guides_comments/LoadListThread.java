/*
 * Worker thread that fetches a travel list and hands it to the activity's handler as message code
 * 3, with the list as the message object.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Message;

import java.util.ArrayList;

class LoadListThread extends Thread {
	
	final GuideCenterCustomActivity activity;
	
	LoadListThread(GuideCenterCustomActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// The flag is set before the fetch starts, so it is already true while the request runs.
		activity.noMoreData = true;
		
		ArrayList newList = activity.fetchTravelList();
		Message msg = activity.handler.obtainMessage(3, newList);
		activity.handler.sendMessage(msg);
	}
	
}
