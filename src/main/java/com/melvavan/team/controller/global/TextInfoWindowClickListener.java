/*
 * Closes the map's info window when the user taps a text popup, reaching the map through the
 * marker handler's activity.
 */
package com.melvavan.team.controller.global;

import com.baidu.mapapi.map.InfoWindow;

class TextInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
	
	final MarkerClickHandler handler;
	
	TextInfoWindowClickListener(final MarkerClickHandler handler){
		this.handler = handler;
	}

	@Override
	public void onInfoWindowClick() {
		handler.activity.baiduMap.hideInfoWindow();
	}
	

}
