/*
 * Hides the owning activity's soft keyboard on any touch while the input method is active, then
 * returns false so the touched view still handles the event normally.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 收起键盘
class BindingMobileTouchListener implements View.OnTouchListener {
	final BindingMobileActivity owner;

	BindingMobileTouchListener(BindingMobileActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.inputManager.isActive()) {
			owner.inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
}
