/*
 * Closes the comment popup when a finger is lifted above or below the button layout inside the
 * full-screen popup container.
 */
package com.melvavan.team.controller.message;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final CommentItemClickListener itemListener;

	PopupTouchListener(CommentItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = itemListener.activity.contentLayout.getTop();
		int bottom = itemListener.activity.contentLayout.getBottom();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With the layout's top at 800 and bottom at 1100: y 300 or 1200 dismisses, y 900 does
			// not. The listener consumes every touch.
			if ((y >= 0 && y < height) || (y > bottom)) {
				itemListener.activity.popupWindow.dismiss();
			}
		}
		return true;
	}
}
