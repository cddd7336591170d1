/*
 * Acts on message 0 from CoordsReceiver on the CityLocator's thread. It unregisters the receiver
 * and stops LocationService, so locating ends after the first broadcast. Only for a usable fix
 * does it start the city lookup on a new thread and the time-zone task in parallel.
 */
package com.melvavan.team.service;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.melvavan.team.util.GeoTimeZone;

 class LocationHandler extends Handler {
		final CityLocator locator;

		LocationHandler(CityLocator locator) {
			super();
			this.locator = locator;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				locator.context.unregisterReceiver(locator.coordsReceiver);
				locator.context.stopService(locator.serviceIntent);
				
				//取得有效坐标后才查询城市和时区
				if (GeoTimeZone.latitude == Double.MIN_VALUE
						|| GeoTimeZone.longitude == Double.MIN_VALUE
						|| (GeoTimeZone.latitude == 0 && GeoTimeZone.longitude == 0)) {
				} else { 
					new Thread(new CityLookupRunnable(this)).start();					
					CoordinateConvertTask convertTask = new CoordinateConvertTask(locator);
			    	
			    	// From Honeycomb on, execute() runs tasks one after another, so the thread
			    	// pool executor is asked for explicitly.
			    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			            convertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
			        else
			        	convertTask.execute();      	
				}	
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
