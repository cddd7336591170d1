/*
 * Hides the soft keyboard through the activity on each touch, and returns false so the touched
 * view still handles the event normally.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
	
	final GuideInfoSetIntroduceActivity activity;

	HideKeyboardTouchListener(GuideInfoSetIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(v);
		return false;
	}
}
