package com.melvavan.team.controller.guidetab;

import android.view.MotionEvent;
import android.view.View;

/**
 * DatePickerTouchListener for DatePickerSelectGuideActivity: hides the keyboard on any touch and
 * returns false, so the view still handles the event.
 */
class DatePickerTouchListener2 implements View.OnTouchListener {
	final DatePickerSelectGuideActivity activity;

	DatePickerTouchListener2(DatePickerSelectGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DatePickerSelectGuideActivity.hideKeyboardFor(this.activity, v);
		return false;
	}
}
