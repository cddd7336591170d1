/*
 * Forwards a click on the previous-month button to showPrevMonth, which wraps month 0 back to 11.
 */
package com.melvavan.team.controller.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class PrevMonthListener implements OnClickListener {
	
	final DateWidgetActivity activity;

	PrevMonthListener(DateWidgetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.showPrevMonth();
	}

}
