package com.melvavan.team.controller.shopping_goods;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The ViewPager adapter.
 * <br/>
 * Initialization with a list of views
 */
public class ViewListPagerAdapter extends android.support.v4.view.PagerAdapter {

	private ArrayList views;
	/**
	 * The class Constructor.
	 * @param views The view list need to show.
	 */
	public ViewListPagerAdapter(ArrayList views) {
		super();
		this.views = views;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views.size() == 0) {
			return null;
		}
		
		container.addView((View)views.get(position), 0);
		return views.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (views.size() > 0) {
			container.removeView((View)views.get(position));
		}
	}
}
