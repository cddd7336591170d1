/*
 * Holds a destination row's title text and check icon for StorageDestCityAdapter.
 */
package com.melvavan.team.controller.more;

import android.widget.ImageView;
import android.widget.TextView;

class StorageDestCityHolder {
	TextView titleView;
	ImageView selectIcon;

	StorageDestCityHolder(StorageDestCityActivity owner) {
		this.owner = owner;
	}
	final StorageDestCityActivity owner;
	
}
