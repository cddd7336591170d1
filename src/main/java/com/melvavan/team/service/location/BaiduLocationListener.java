/*
 * Receives Baidu location fixes for a LocationResolver. Each fix is copied into the resolver's
 * shared location field as a network-provider Location, with address, city and locType in its
 * extras. The resolver is then notified through onLocationReady.
 */
package com.melvavan.team.service.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class BaiduLocationListener implements BDLocationListener {

	final LocationResolver resolver;

	BaiduLocationListener(LocationResolver resolver1) {
		resolver = resolver1;
	}

	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		// A null fix asks the client for an offline location and leaves the resolver's location
		// untouched.
		if (bdlocation == null) {
			resolver.baiduClient.requestOfflineLocation();
			return;
		}
		LocationResolver locationresolver = resolver;
		locationresolver.location = new Location(LocationManager.NETWORK_PROVIDER);
		resolver.location.setLatitude(Double.valueOf(bdlocation.getLatitude()));
		resolver.location.setLongitude(Double.valueOf(bdlocation.getLongitude()));
		resolver.location.setAccuracy(bdlocation.getRadius());
		resolver.location.setTime(System.currentTimeMillis());

		Bundle bundle = new Bundle();
		bundle.putString("address", bdlocation.getAddrStr());
		bundle.putString("city", bdlocation.getCity());
		bundle.putInt("locType", bdlocation.getLocType());
		resolver.location.setExtras(bundle);
		// The client is stopped after one fix; startBaiduLocation calls start again for the next
		// one.
		resolver.baiduClient.stop();
		resolver.onLocationReady();
	}

	@Override
	public void onReceivePoi(BDLocation bdlocation) {
	}
}
