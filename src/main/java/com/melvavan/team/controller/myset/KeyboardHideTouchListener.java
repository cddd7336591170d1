/*
 * Hides the soft keyboard on each touch-down on the attached view, returning false so the touch
 * still reaches normal handling.
 */
package com.melvavan.team.controller.myset;

import android.view.MotionEvent;
import android.view.View;

class KeyboardHideTouchListener implements View.OnTouchListener {

	KeyboardHideTouchListener(SetNormalActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideKeyboard(arg0);
		}

		return false;
	}

	final SetNormalActivity activity;
}
