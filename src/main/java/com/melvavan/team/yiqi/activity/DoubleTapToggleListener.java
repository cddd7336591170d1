/*
 * Treats two clicks less than 500 ms apart as a double tap and toggles the picture viewer's top
 * bar between visible and gone.
 */
package com.melvavan.team.yiqi.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DoubleTapToggleListener implements OnClickListener {

	final ChatPicShowActivity activity;
	long lastClickTime;
	
	DoubleTapToggleListener(ChatPicShowActivity activity){
		this.activity = activity;
		lastClickTime = System.currentTimeMillis();
	}
	
	@Override
	public void onClick(View v) {
		if ((System.currentTimeMillis() - lastClickTime) < 500) {
			if (activity.topBar.getVisibility() == View.VISIBLE) {
				activity.topBar.setVisibility(View.GONE);
			} else {
				activity.topBar.setVisibility(View.VISIBLE);
			}
		}
		// The time is updated on every click, so a third quick click toggles the bar again.
		lastClickTime = System.currentTimeMillis();
	}

}
