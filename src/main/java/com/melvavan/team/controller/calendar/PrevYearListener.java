/*
 * Forwards a click on the previous-year button to showPrevYear, which shows the same month one
 * year earlier.
 */
package com.melvavan.team.controller.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class PrevYearListener implements OnClickListener {
	final DateWidgetActivity activity;

	PrevYearListener(DateWidgetActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.showPrevYear();
	}
}
