package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's map. Nothing is rendered: it keeps the visible area, the marker click
 * listener and the info window shown.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private InfoWindow infoWindow;
	private MapStatusUpdate status;
	private OnMarkerClickListener markerClickListener;

	/** Adds a marker at the options' point. */
	public Marker addOverlay(MarkerOptions options) {
		return new Marker(options.position);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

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
