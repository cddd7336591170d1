/*
 * Handles a tap on a day cell. It copies the cell's date into selectedCalendar, then redraws the
 * grid and the date text, both of which read that field, so the copy must happen first.
 */
package com.melvavan.team.controller.calendar;

class DayClickHandler implements OnDaySelectedListener{
	final DateWidgetActivity activity;

	DayClickHandler(DateWidgetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDaySelected(CalendarDay calendar) {
		activity.selectedCalendar.setTimeInMillis(calendar.getDate().getTimeInMillis());
		calendar.setSelected(true);
		activity.refreshDayViews();
		activity.updateSelectedDate();
	}
	
}
