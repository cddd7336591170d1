/*
 * Passes the touched view to the activity's hideKeyboard on each finger-down event. It returns
 * false so the view still handles the touch as usual.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;

class ModifyTourguideInfoTouchListener
	implements android.view.View.OnTouchListener
{

	final ModifyTourguideInfoActivity activity;

	ModifyTourguideInfoTouchListener(ModifyTourguideInfoActivity modifytourguideinfoactivity)
	{
		super();
		activity = modifytourguideinfoactivity;
	}

	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
			activity.hideKeyboard(view);
		return false;
	}
}
