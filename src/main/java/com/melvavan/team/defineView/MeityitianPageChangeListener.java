/*
 * Listens to a MeityitianViewPager's page events. It forwards page selection to the pager's
 * pageListener and works out the forward or backward drag direction from successive pixel offsets.
 * The dragging, direction and lastPosition fields live on the pager and are shared with it.
 */
package com.melvavan.team.defineView;

import android.support.v4.view.ViewPager;
import android.util.Log;

class MeityitianPageChangeListener implements ViewPager.OnPageChangeListener {
	final MeityitianViewPager viewPager;
	
	MeityitianPageChangeListener(MeityitianViewPager meityitianViewPager) {
		this.viewPager = meityitianViewPager;
	}
	
	@Override
	public void onPageSelected(int position) {
		if (viewPager.pageListener != null)
			viewPager.pageListener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int offsetPixels) {		
		// Direction is judged only while the user drags: a falling offset sets forward, and a
		// rising one sets backward.
		if (viewPager.dragging) {
			if (viewPager.lastPosition > offsetPixels) {
				viewPager.forward = true;
				viewPager.backward = false;
			} else if (viewPager.lastPosition < offsetPixels) {
				viewPager.forward = false;
				viewPager.backward = true;
			} else if (viewPager.lastPosition == offsetPixels) {
				viewPager.backward = false;
				viewPager.forward = viewPager.backward;
				if (viewPager.pageListener != null)
					viewPager.pageListener.onDirectionChanged(viewPager.backward, viewPager.forward);
			}

		}
		Log.i("meityitianViewPager", "meityitianViewPager onPageScrolled  last :arg2  ," + viewPager.lastPosition + ":" + offsetPixels);
		// lastPosition is updated on every callback, dragging or not, so the next comparison
		// starts from the latest offset.
		viewPager.lastPosition = offsetPixels;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
			viewPager.dragging = true;
		else
			viewPager.dragging = false;
		// Once the pager starts settling, both direction flags are cleared.
		if (state == ViewPager.SCROLL_STATE_SETTLING)
			viewPager.forward = viewPager.backward = false;
	}
}
