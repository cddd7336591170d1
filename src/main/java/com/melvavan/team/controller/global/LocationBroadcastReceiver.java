/*
 * Calls back into the start screen's launch check when the coordinates-location action arrives;
 * StartActivity registers it in onCreate and unregisters it in onDestroy.
 */
package com.melvavan.team.controller.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationBroadcastReceiver extends BroadcastReceiver{

	 final StartActivity activity;
	 public LocationBroadcastReceiver(StartActivity activity) {
		 super();
		 this.activity = activity;
	 }
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		 if (intent.getAction().equalsIgnoreCase(
                 "com.melvavan.plugin.coordsLocation")) {
        	 activity.checkFirstLaunch();  //处理跳转逻辑
		 }
	}

}
