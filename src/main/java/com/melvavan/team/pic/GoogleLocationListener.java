/*
 * Turns each location fix from LocationResolver into a message for DataService's handler. When a
 * fix is ready, its coordinates are converted with GeoTimeZone.offsetCoordinate. The result is
 * stored as lat and lng in the location's own extras bundle, and that bundle is posted with what
 * code 11, so the database update happens on the handler's thread.
 */
package com.melvavan.team.pic;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.melvavan.team.service.location.LocationResolver;
import com.melvavan.team.util.GeoTimeZone;

class GoogleLocationListener extends LocationResolver {
	final DataService service;

	GoogleLocationListener(DataService service_arg, Context context) {
		super(context);
		service = service_arg;
	}

	@Override
	public void onLocationReady() {
		Location location = getLocation();
		if (location != null) {
			Bundle bundle = location.getExtras();

			Log.d("debug", "Google定位返回" + location.getLatitude() + ","
					+ location.getLongitude());
			double[] coords = { location.getLatitude(), location.getLongitude() };
			// 地图坐标偏移
			try {
				coords = GeoTimeZone.offsetCoordinate(location.getLatitude(),
						location.getLongitude());

			} catch (Exception ex) {
				Log.d("debug", "坐标偏移计算出错");
				ex.printStackTrace();
			}

			bundle.putDouble("lat", coords[0]);
			bundle.putDouble("lng", coords[1]);

			Message msg = new Message();
			msg.what = 11;
			msg.setData(bundle);
			service.handler.sendMessage(msg);
		}
	}
}
