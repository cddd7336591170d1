/*
 * Runs after layout to size a row's city frame to its LineBreakLayout's content height plus 50
 * pixels, then applies the holder's current cityVisibility.
 */
package com.melvavan.team.adapter;

import android.view.ViewGroup;

class CityLayoutRunnable implements Runnable {
	final CityItemHolder holder;
	
	CityLayoutRunnable(CityItemHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {			
		int height = holder.cityBody.getContentHeight();
		ViewGroup.LayoutParams params = holder.cityFrame.getLayoutParams();
		// E.g. a content height of 120 gives a frame height of 170.
		params.height = 50 + height;
		holder.cityFrame.setLayoutParams(params);
		holder.cityFrame.setVisibility(holder.cityVisibility);
	}
}
