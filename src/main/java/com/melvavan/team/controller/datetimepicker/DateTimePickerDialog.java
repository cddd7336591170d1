/*
 * Wraps a DatePicker, and optionally a TimePicker, around one Calendar in a DialogFragment.
 * newInstance or setSelectedTime give the starting value. The visibility and outside-touch setters
 * take effect only if called before the dialog is created. On OK the pickers are read back into
 * that Calendar and the listener gets year, month and day; Cancel just closes.
 */
package com.melvavan.team.controller.datetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期（可选时间）选择对话框。确定后把选中的年月日交给DateTimeSetListener，month从0开始。
 */
public class DateTimePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

	private DateTimeSetListener listener;
	private Calendar selected = Calendar.getInstance();
	private boolean is24HourView;
	private boolean showDate = true;
	private boolean showTime = false;
	private boolean cancelableOnTouchOutside = true;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public static DateTimePickerDialog newInstance(DateTimeSetListener listener, int year, int month, int day,
			boolean is24HourView) {
		DateTimePickerDialog dialog = new DateTimePickerDialog();
		dialog.listener = listener;
		// set(year, month, day) keeps the current time of day from getInstance, which the time
		// picker then starts at.
		dialog.selected.set(year, month, day);
		dialog.is24HourView = is24HourView;
		return dialog;
	}

	public void setDateTimeSetListener(DateTimeSetListener listener) {
		this.listener = listener;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public void setCancelableOnTouchOutside(boolean cancelable) {
		this.cancelableOnTouchOutside = cancelable;
	}

	/**
	 * 下次打开时选中的时间（毫秒）
	 */
	public void setSelectedTime(long millis) {
		selected.setTimeInMillis(millis);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(getActivity());
		// No change listener is passed, so picker values are only read when OK is pressed.
		datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
				selected.get(Calendar.DAY_OF_MONTH), null);
		// A hidden date picker is still created and read on OK, so it returns the starting date
		// unchanged.
		datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
		layout.addView(datePicker);
		// Cleared on each build so a rebuilt dialog without a time picker never reads an old one.
		timePicker = null;
		if (showTime) {
			timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(is24HourView);
			timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
			layout.addView(timePicker);
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(layout)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null).create();
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is wired to this listener; the negative button's null listener
		// just dismisses.
		selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			// Hour and minute stay in the Calendar for the next opening but are not passed to the
			// listener.
			selected.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			selected.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		}
		// 旋转屏幕后由调用方重新设置listener，之前为null
		if (listener != null) {
			listener.onDateSet(this, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
					selected.get(Calendar.DAY_OF_MONTH));
		}
	}
}
