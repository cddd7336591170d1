package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's map. Nothing is rendered: it keeps the visible area and the
 * info window shown.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private InfoWindow infoWindow;
	private MapStatusUpdate status;

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate status) {
		this.status = status;
	}
}
