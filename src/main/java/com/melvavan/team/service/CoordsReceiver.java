/*
 * Receives coordinate broadcasts from LocationService and copies the address, city, location type
 * and accuracy into the static GeoTimeZone fields. It then stores the coordinates and sends
 * message 0 to the locator's handler, which decides whether they are usable.
 */
package com.melvavan.team.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melvavan.team.util.GeoTimeZone;

import java.util.Date;

public class CoordsReceiver extends BroadcastReceiver {
		
		final CityLocator locator;

		public CoordsReceiver(CityLocator locator) {
			super();
			this.locator = locator;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		
			try{				
				if(intent.getAction().equalsIgnoreCase("com.melvavan.plugin.coordsLocation")) {
					Bundle bundle = intent.getExtras();
					
					double lat = bundle.getDouble("lat");
					double lon = bundle.getDouble("lon");
			
					int locateType = bundle.getInt("locateType");
							
				    GeoTimeZone.timeZoneId = bundle.getString("address");
				    GeoTimeZone.zoneName = bundle.getString("city");			        	
				    GeoTimeZone.zoneIndex = bundle.getInt("locType");
				    GeoTimeZone.zoomLevel = bundle.getDouble("accuracy");
				    
				    // Both coordinates at Double.MIN_VALUE, or both at 0, mean no fix.
				    // lastUpdateTime, kept in seconds, is advanced only for a real fix.
				    if((lat == Double.MIN_VALUE && lon == Double.MIN_VALUE) || (lat == 0 && lon == 0)){ 
				    	
				    }else{
				        GeoTimeZone.lastUpdateTime = new Date().getTime()/1000;
				    }
				    	
			    	// Only a real fix with locateType 0 goes through offsetCoordinate, which
			    	// returns latitude then longitude. Anything else is stored unchanged.
			    	if(locateType == 0 && !((lat == Double.MIN_VALUE && lon == Double.MIN_VALUE) || (lat == 0 && lon == 0))){
	        		
		        		double [] coord = GeoTimeZone.offsetCoordinate(lat, lon);
		        		GeoTimeZone.latitude = coord[0];
		    	        GeoTimeZone.longitude = coord[1];
	        		}else {
	        			GeoTimeZone.latitude = lat;
	    	        	GeoTimeZone.longitude = lon;
	        		} 	        	
		        	locator.handler.sendEmptyMessage(0);
		        }	
			  }catch(Exception ex){
					Log.d("debug", "接到广播数据出错");
					Log.d("debug", ex.getMessage());
			}
		}
	};
