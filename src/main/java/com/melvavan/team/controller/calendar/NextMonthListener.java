/*
 * Forwards a click on the next-month button to showNextMonth, which advances displayMonth and
 * redraws the grid.
 */
package com.melvavan.team.controller.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class NextMonthListener implements OnClickListener {

	final DateWidgetActivity activity;
	
	NextMonthListener(DateWidgetActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.showNextMonth();
	}
	
}
