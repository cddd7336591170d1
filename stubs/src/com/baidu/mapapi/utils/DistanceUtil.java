package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's distance helper: great-circle (haversine) distance in metres, -1
 * when a point is missing.
 */
public class DistanceUtil {

	private static final double EARTH_RADIUS = 6371000.0;

	public static double getDistance(LatLng a, LatLng b) {
		if (a == null || b == null) {
			return -1;
		}
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
