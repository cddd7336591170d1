/*
 * Hides the soft keyboard when a finger first touches the list, and returns false so the list
 * still handles the touch.
 */
package com.melvavan.team.controller.huiyi;

import android.view.MotionEvent;
import android.view.View;

class PicTouchListener implements View.OnTouchListener
{
	final EditYjPicActivity activity;

	// 列表触动事件
	PicTouchListener(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			activity.hideKeyboard(view);

		return false;
	}
}
