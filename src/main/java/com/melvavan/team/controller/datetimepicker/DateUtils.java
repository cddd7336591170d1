package com.melvavan.team.controller.datetimepicker;

import java.util.Calendar;

public class DateUtils {

	/**
	 * Days in the month, month counted from 0 as in Calendar.MONTH: (1, 2024) gives 29.
	 */
	public static int getDaysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
