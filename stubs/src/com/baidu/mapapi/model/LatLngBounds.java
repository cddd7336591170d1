package com.baidu.mapapi.model;

/**
 * Stand-in for the map SDK's rectangle of points, the area a map is fitted to
 * (MapStatusUpdateFactory.newLatLngBounds).
 */
public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
