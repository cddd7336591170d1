/*
 * Forwards a click on the next-year button to showNextYear, which keeps the month and redraws one
 * year later.
 */
package com.melvavan.team.controller.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class NextYearListener implements OnClickListener {
	
	final DateWidgetActivity activity;

	NextYearListener(DateWidgetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showNextYear();
	}

}
