/*
 * Closes the map's info window when the user taps an image popup, reaching the map through the
 * marker handler's activity.
 */
package com.melvavan.team.controller.global;

import com.baidu.mapapi.map.InfoWindow;

class ImageInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
	
	final MarkerClickHandler handler;
	
	ImageInfoWindowClickListener(final MarkerClickHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onInfoWindowClick() {
		handler.activity.baiduMap.hideInfoWindow();
	}
	

}
