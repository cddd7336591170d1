/*
 * Hides the soft keyboard when a touch starts on the view.
 */
package com.melvavan.team.controller.create;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final WriteYoujiActivity activity;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
			activity.hideKeyboard(view);
		}
		// Returning false leaves the touch unconsumed, so normal dispatch continues.
		return false;
	}

	HideKeyboardTouchListener(WriteYoujiActivity activity) {
    this.activity = activity;
  }
}
