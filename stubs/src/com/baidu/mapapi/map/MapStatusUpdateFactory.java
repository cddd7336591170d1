package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the map SDK's factory of visible-area changes.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(bounds);
	}

	/** Centres the map on a point. */
	public static MapStatusUpdate newLatLng(LatLng point) {
		return new MapStatusUpdate(new LatLngBounds(point, point));
	}
}
