/*
 * Holds a NearbyMapFragment reference; NearbyMapFragment registers an instance with its WebView
 * for page scripts.
 */
package com.melvavan.team.controller.nearby;

class MapBridge {
	final NearbyMapFragment fragment;

	MapBridge(NearbyMapFragment mapFragment) {
		this.fragment = mapFragment;
	}
}
