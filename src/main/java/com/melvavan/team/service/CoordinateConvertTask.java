/*
 * Builds StorageUtil.timeZoneInfo in the background from the stored GeoTimeZone longitude and
 * latitude. It does so only while the value is still null, so repeated fixes do not rebuild it;
 * the task returns no result.
 */
package com.melvavan.team.service;

import android.os.AsyncTask;

import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.StorageUtil;

class CoordinateConvertTask extends AsyncTask<Object, Object, Object> {
	final CityLocator locator;
	CoordinateConvertTask(CityLocator locator) {
		super();
		this.locator = locator;
	}
	protected Object doInBackground(Object... params) {
	    	if(StorageUtil.timeZoneInfo == null)
	    		StorageUtil.timeZoneInfo = StorageUtil.buildTimeZoneJson(GeoTimeZone.longitude, GeoTimeZone.latitude);
			return null;
	   };  		    	
}
