/*
 * Caches the name, address, distance and navigation views of one NearbySpotAdapter row, found once
 * per inflated view.
 */
package com.melvavan.team.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class SpotHolder {

	final NearbySpotAdapter owner;

	public SpotHolder(NearbySpotAdapter owner){
		this.owner = owner;
	}

	public TextView nameView;
	
	public TextView addressView;
	
	public TextView distanceView;

	public LinearLayout navLayout;
}
