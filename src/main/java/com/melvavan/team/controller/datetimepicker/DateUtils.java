/*
 * Counts a month's days by letting Calendar find its largest day; month 1 in a leap year gives 29.
 */
package com.melvavan.team.controller.datetimepicker;

import java.util.Calendar;

public class DateUtils {

	/**
	 * 某年某月的天数，month从0开始
	 */
	public static int getDaysInMonth(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
