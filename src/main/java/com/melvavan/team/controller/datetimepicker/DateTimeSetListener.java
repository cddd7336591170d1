/*
 * Receives the date confirmed in the picker dialog.
 */
package com.melvavan.team.controller.datetimepicker;

/**
 * 日期选择对话框确定后的回调，month从0开始
 */
public interface DateTimeSetListener {
	void onDateSet(DateTimePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
}
