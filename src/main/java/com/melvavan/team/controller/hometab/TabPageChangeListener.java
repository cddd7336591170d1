/*
 * Restyles the two tab headers of a FeaturedTravelFragment when the pager selects a page; the
 * scroll callbacks do nothing.
 */
package com.melvavan.team.controller.hometab;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.melvavan.team.R;

public class TabPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final FeaturedTravelFragment fragment;
	
	
	public TabPageChangeListener(FeaturedTravelFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 gives zbName white text and hotDiv the left-button background, and page 1 swaps
		// these, giving hotName white text and zbDiv the right background; the other label takes
		// title_color and the other divider loses its background. Any other position changes
		// nothing.
		switch(position){
			case 0:
				fragment.zbName.setTextColor(Color.parseColor("#FFFFFF"));
				fragment.hotName.setTextColor(fragment.getActivity().getResources().getColor(R.color.title_color));
				fragment.hotDiv.setBackgroundResource(R.drawable.button_left_background_normal);
				fragment.zbDiv.setBackgroundDrawable(null);
				break;
			case 1:
				fragment.zbName.setTextColor(fragment.getActivity().getResources().getColor(R.color.title_color));
				fragment.hotName.setTextColor(Color.parseColor("#FFFFFF"));
				fragment.hotDiv.setBackgroundDrawable(null);
				fragment.zbDiv.setBackgroundResource(R.drawable.button_right_background_normal);
				break;
		}
	}

}
