package com.melvavan.team.controller.calendar;

/**
 * A simple callback that can inform its receiver when a day is selected.
 */
public interface OnDaySelectedListener {
  /**
   * Notice that a day is selected.
   *
   * @param day
   *            the day selected
   */
  public void onDaySelected(CalendarDay day);
}
