/*
 * A date picker built entirely in code. It has a row of previous and next year and month buttons,
 * a seven-column grid with a weekday header over six rows of 42 CalendarDay cells, and a line of
 * text showing the chosen date. monthCalendar holds the first cell's date, aligned back to the
 * start of its week; refreshDayViews steps gridCalendar one day per cell and marks today, holidays
 * and the cell matching selectedCalendar. The navigation listeners change displayMonth and
 * displayYear and redraw, while DayClickHandler changes selectedCalendar. Submit returns the date
 * as yyyy-MM-dd under s_date or e_date, chosen by the "type" extra.
 */
package com.melvavan.team.controller.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class DateWidgetActivity extends Activity  implements OnClickListener {

	/**
	 * Static, so the cell size is shared by all instances; onCreate computes it from the screen
	 * width before any row is built.
	 */
	private static int cellWidth = 0;
	private static int cellHeight = 0;

	/**
	 * Holds the 42 day cells in grid order, row by row, so index i receives the i-th day counted
	 * from monthCalendar.
	 */
	private ArrayList dayViews = new ArrayList();

	/**
	 * After alignment this holds the first grid cell's date, which can fall in the previous month.
	 */
	private Calendar monthCalendar = Calendar.getInstance();
	private Calendar todayCalendar = Calendar.getInstance();
	/**
	 * Cursor stepped one day per cell in refreshDayViews; between refreshes it is left one day
	 * past the last cell.
	 */
	private Calendar gridCalendar = Calendar.getInstance();
	/**
	 * The chosen date; it starts at the current time, and a value of zero milliseconds is treated
	 * as nothing selected.
	 */
	Calendar selectedCalendar = Calendar.getInstance();
	
	LinearLayout dayGrid = null;
	Button monthTitleButton = null;
	private static int gridWidth = 0;
	
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private String selectedDate;
	
	/**
	 * alignToWeekStart handles this value and the value 2; the weekday header also uses it to
	 * order its labels.
	 */
	private int firstDayOfWeek = Calendar.SUNDAY;
	/**
	 * Zero-based month index (0 to 11) and the year being shown, kept apart from the calendars and
	 * changed only by the navigation methods.
	 */
	private int displayMonth = 0;
	private int displayYear = 0;
	/**
	 * A value of 0 sends the result as s_date; any other value sends it as e_date.
	 */
	private int dateType = 0;
	private OnDaySelectedListener dayClickListener = new DayClickHandler(this);
	private TextView selectedDateView;
	private TextView monthView,yearView;
	
	private void fillCalendarRows(LinearLayout grid) {
		grid.addView(createWeekHeaderRow());
		// Cleared before the rows are added, so indexes stay 0 to 41 if the rows are ever rebuilt.
		dayViews.clear();
		// Six rows fit any month: a 31-day month whose 1st lands in the last column fills one cell
		// in the first row, and its remaining 30 days need five more rows.
		for (int i = 0; i < 6; i++) {
			grid.addView(createDayRow());
		}
	}

	private View createWeekHeaderRow() {
		LinearLayout row = createLinearLayout(LinearLayout.HORIZONTAL);
		for (int day = 0; day < 7; day++) {
			DayLabelView label = new DayLabelView(this, cellWidth, cellHeight);
			int dayOfWeek = CalendarUtils.offsetDay(day, firstDayOfWeek);
			label.setData(dayOfWeek);
			row.addView(label);
		}
		return row;
	}

	private View createDayRow() {
		LinearLayout row = createLinearLayout(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			CalendarDay day = new CalendarDay(this, cellWidth, cellWidth);
			day.setItemClick(dayClickListener);
			dayViews.add(day);
			row.addView(day);
		}
		return row;
	}

	private LinearLayout createLinearLayout(int direction) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(direction);
		return layout;
	}
	
	private Button createButton(String text, int width, int height) {
		Button button = new Button(this);
		button.setText(text);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, height);
		button.setLayoutParams(buttonParams);
		return button;
	}
	
	/**
	 * Pads month and day text to two characters: 5 gives "05", and 12 stays "12".
	 */
	private String formatTwoDigits(int digit) {
		String result = "" + digit;
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result;
	}
	
	/**
	 * Anchors monthCalendar on the selected date's month, or on the current time when nothing is
	 * selected, then aligns it so the grid starts on a week start.
	 */
	private Calendar initCalendar() {
		todayCalendar.setTimeInMillis(System.currentTimeMillis());
		todayCalendar.setFirstDayOfWeek(firstDayOfWeek);

		if (selectedCalendar.getTimeInMillis() == 0) {
			monthCalendar.setTimeInMillis(System.currentTimeMillis());
			monthCalendar.setFirstDayOfWeek(firstDayOfWeek);
		} else {
			long millis = selectedCalendar.getTimeInMillis();
			monthCalendar.setTimeInMillis(millis);
			monthCalendar.setFirstDayOfWeek(firstDayOfWeek);
		}

		alignToWeekStart();
		return monthCalendar;
	}
	
	/**
	 * Records the displayed month and year, then moves monthCalendar back from the 1st to the
	 * first day of that week. With firstDayOfWeek set to SUNDAY the second branch runs: if the 1st
	 * has DAY_OF_WEEK 4, dayOfWeek is 3 and the calendar steps back three days, so the three
	 * leading cells show the previous month.
	 */
	private void alignToWeekStart() {
		displayMonth = monthCalendar.get(Calendar.MONTH);
		displayYear = monthCalendar.get(Calendar.YEAR);
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// updateMonthTitle writes to monthTitleButton, so addNavigationButtons must have run
		// first; this is why onCreate calls createHeaderView before initCalendar.
		updateMonthTitle();

		int dayOfWeek = 0;
		if (firstDayOfWeek == 2) {
			dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 2;
			if (dayOfWeek < 0) {
				dayOfWeek = 6;
			}
		}

		if (firstDayOfWeek == 1) {
			dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek < 0) {
				dayOfWeek = 6;
			}
		}

		monthCalendar.add(Calendar.DAY_OF_WEEK, -dayOfWeek);
	}

	private void updateMonthTitle() {
		// The title reads gridCalendar, which at this point still holds the date left by the last
		// refreshDayViews, or the creation time before the first refresh.
		String title = new StringBuilder().append(gridCalendar.get(Calendar.YEAR)).append("/").append(gridCalendar.get(Calendar.MONTH) + 1).toString();
		monthTitleButton.setText(title);
		currentYear = gridCalendar.get(Calendar.YEAR);
	}
	
	/**
	 * Fills every cell starting from the first grid date, and returns the cell matching
	 * selectedCalendar, or null when that date lies outside the 42 cells.
	 */
	final CalendarDay refreshDayViews() {
		CalendarDay selectedDay = null;
		// The selection is read once before the loop, so every cell is compared with the same
		// date.
		boolean hasSelectedDate = selectedCalendar.getTimeInMillis() != 0;
		int selectedYear = selectedCalendar.get(Calendar.YEAR);
		int selectedMonth = selectedCalendar.get(Calendar.MONTH);
		int selectedDayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);

		gridCalendar.setTimeInMillis(monthCalendar.getTimeInMillis());
		for (int i = 0; i < dayViews.size(); i++) {
			int year = gridCalendar.get(Calendar.YEAR);
			int month = gridCalendar.get(Calendar.MONTH);
			int day = gridCalendar.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = gridCalendar.get(7);
			CalendarDay dayView = (CalendarDay) dayViews.get(i);

			boolean today = false;
			if (this.todayCalendar.get(1) == year && this.todayCalendar.get(2) == month && this.todayCalendar.get(5) == day) {
				today = true;
			}
			
			boolean holiday = false;
			// Day-of-week values 7 and 1 are Saturday and Sunday in Calendar numbering; month 0,
			// day 1 is January 1, which is also flagged.
			if (dayOfWeek == 7 || dayOfWeek == 1) {
				holiday = true;
			}
			
			if (month == 0 && day == 1) {
				holiday = true;
			}
			// Passing displayMonth lets each cell know which month the grid is showing, since the
			// leading and trailing cells belong to the neighbouring months.
			dayView.setDayInfo(year, month, day, today, holiday, displayMonth, dayOfWeek);

			boolean isSelected = false;
			if (hasSelectedDate) {
				if (selectedDayOfMonth == day && selectedMonth == month && selectedYear == year) {
					isSelected = true;
				}
			}
			// Every cell's selection is set to true or false, so a previously selected cell is
			// cleared on each refresh.
			dayView.setSelected(isSelected);
			if (isSelected) {
				selectedDay = dayView;
			}
			gridCalendar.add(5, 1);
		}

		dayGrid.invalidate();
		return selectedDay;
	}
	
	/**
	 * Steps back one month, wrapping from 0 to 11 and lowering the year, so month 0 of year Y
	 * becomes month 11 of Y-1. The grid and the labels are then redrawn.
	 */
	final void showPrevMonth() {
		
		displayMonth--;
		if (displayMonth == -1) {
			displayMonth = 11;
			displayYear--;
		}
		
		// Pinning the day to 1 first keeps a day such as 31 from rolling over into the following
		// month when the target month is shorter.
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(Calendar.MONTH, displayMonth);
		monthCalendar.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthLabels(displayMonth,displayYear);
	}

	/**
	 * Mirror of showPrevMonth: month 11 wraps to 0 and the year goes up by one.
	 */
	final void showNextMonth() {
		displayMonth++;
		if (displayMonth == 12) {
			displayMonth = 0;
			displayYear++;
		}
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(Calendar.MONTH, displayMonth);
		monthCalendar.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthLabels(displayMonth, displayYear);
	}
	
	/**
	 * Year steps keep displayMonth and shift only displayYear, so the same month of the
	 * neighbouring year is shown.
	 */
	final void showPrevYear() {
		displayYear--;
		
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(Calendar.MONTH, displayMonth);
		monthCalendar.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthLabels(displayMonth, displayYear);
	}

	final void showNextYear() {
		displayYear++;
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(Calendar.MONTH, displayMonth);
		monthCalendar.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthLabels(displayMonth, displayYear);
	}

	/**
	 * Alignment must come first, because refreshDayViews starts counting from monthCalendar.
	 */
	private void refreshCalendar() {
		alignToWeekStart();
		refreshDayViews();
	}
	
	/**
	 * Builds the yyyy-MM-dd string kept for submit. Calendar months are zero-based, so month index
	 * 2 and day 7 of year Y give "Y-03-07".
	 */
	final void updateSelectedDate() {
		currentYear = selectedCalendar.get(Calendar.YEAR);
		currentMonth = selectedCalendar.get(Calendar.MONTH);
		currentDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
		selectedDate = new StringBuilder().append(currentYear).append("-").append(formatTwoDigits(currentMonth+1)).append("-").append(formatTwoDigits(currentDay)).toString();
		selectedDateView.setText("您选择的日期是：" + selectedDate);
		selectedDateView.setHorizontallyScrolling(true);
		
	}
	
	/**
	 * Builds the whole content view: the inflated title panel, the navigation row, the day grid
	 * and the selected-date text, stacked vertically in that order.
	 */
	private View createHeaderView() {
		LinearLayout layout = createLinearLayout(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		inflater.inflate(R.layout.title_panel, layout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layout.setLayoutParams(containerParams);
		// navigation:
		LinearLayout navigationLayout = createLinearLayout(LinearLayout.HORIZONTAL);
		dayGrid = createLinearLayout(LinearLayout.VERTICAL);
		// The 20 px padding on each side matches the 40 px subtracted from the screen width in
		// onCreate, so seven cells fill the remaining width.
		dayGrid.setPadding(20, 0, 20, 0);

		addNavigationButtons(navigationLayout);
		fillCalendarRows(dayGrid);
		layout.addView(navigationLayout);
		layout.addView(dayGrid);

		selectedDateView = new TextView(this);
		selectedDateView.setPadding(20, 0, 20, 0);

		layout.addView(selectedDateView);
		return layout;
	}

	private void addNavigationButtons(LinearLayout navigationLayout) {
		
		// Created with an empty title, which alignToWeekStart fills in through updateMonthTitle.
		monthTitleButton = createButton("", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		yearView = new TextView(this);
		yearView.setPadding(15, 15, 15, 15);
		// The year and month labels start from the current values set in onCreate;
		// updateMonthLabels changes them on navigation.
		yearView.setText(String.valueOf(currentYear));
		LayoutParams yearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		yearView.setLayoutParams(yearParams);
		
		monthView = new TextView(this);
		monthView.setPadding(15, 15, 15, 15);
		monthView.setText(formatTwoDigits(currentMonth+1));
		LayoutParams monthParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		monthView.setLayoutParams(monthParams);
		
		Button prevMonthButton = new Button(this);
		LinearLayout.LayoutParams ref_Params =new LinearLayout.LayoutParams(48, LinearLayout.LayoutParams.WRAP_CONTENT);
		prevMonthButton.setLayoutParams(ref_Params);
		prevMonthButton.setBackgroundResource(R.drawable.prev_month);
		prevMonthButton.setPadding(0, 15, 0, 15);
		
		Button prevYearButton = new Button(this);
		LinearLayout.LayoutParams ref2_Params =new LinearLayout.LayoutParams(48, LinearLayout.LayoutParams.WRAP_CONTENT);
		prevYearButton.setLayoutParams(ref2_Params);
		prevYearButton.setBackgroundResource(R.drawable.prev_year);
		prevYearButton.setPadding(0, 15, 0, 15);
		
		Button nextMonthButton = new Button(this);
		LinearLayout.LayoutParams ref3_Params =new LinearLayout.LayoutParams(48, LinearLayout.LayoutParams.WRAP_CONTENT);
		nextMonthButton.setLayoutParams(ref3_Params);
		nextMonthButton.setBackgroundResource(R.drawable.next_month);
		nextMonthButton.setPadding(0, 15, 0, 15);
		
		Button nextYearButton = new Button(this);
		LinearLayout.LayoutParams ref4_Params =new LinearLayout.LayoutParams(48, LinearLayout.LayoutParams.WRAP_CONTENT);
		nextYearButton.setLayoutParams(ref4_Params);
		nextYearButton.setBackgroundResource(R.drawable.next_year);
		nextYearButton.setPadding(0, 15, 0, 15);
		
		prevMonthButton.setOnClickListener(new PrevMonthListener(this));
		nextMonthButton.setOnClickListener(new NextMonthListener(this));
		
		prevYearButton.setOnClickListener(new PrevYearListener(this));
		nextYearButton.setOnClickListener(new NextYearListener(this));
		
		navigationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Order from left to right: previous year, previous month, year, month, next month, next
		// year.
		navigationLayout.addView(prevYearButton);
		navigationLayout.addView(prevMonthButton);
		navigationLayout.addView(yearView);
		navigationLayout.addView(monthView);
		
		
		navigationLayout.addView(nextMonthButton);
		navigationLayout.addView(nextYearButton);
	}
	
	private void updateMonthLabels(int month, int year) {
		
		yearView.setText(String.valueOf(year));
		monthView.setText(formatTwoDigits(month + 1));
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		
		// Example: a screen 1080 px wide gives gridWidth 1040 and cellWidth 148, since integer
		// division drops the remainder; cells are square.
		gridWidth = getResources().getDisplayMetrics().widthPixels - 40;
		cellWidth = gridWidth / 7;
		cellHeight = cellWidth;
		Intent intent_c = getIntent();
		Bundle bundle_c = intent_c.getExtras();
		if(bundle_c != null){
			// getInt returns 0 when "type" is absent, which gives the same result as a missing
			// bundle.
			dateType = bundle_c.getInt("type");
		}
		firstDayOfWeek = Calendar.SUNDAY;
		
		currentYear = selectedCalendar.get(Calendar.YEAR);
		currentMonth = selectedCalendar.get(Calendar.MONTH);
		currentDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
		// The header must exist before initCalendar runs. setContentView must come before the
		// findViewById calls below, because the back, title and submit views come from the
		// inflated title panel.
		View headerView = createHeaderView();
		setContentView(headerView);
		monthCalendar = initCalendar();
		CalendarDay selectedDay = refreshDayViews();
		updateSelectedDate();
		// Focus moves to the selected cell only when that date is inside the grid.
		if (selectedDay != null){ 
			selectedDay.requestFocus();
		}
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back);
		//标题
		TextView title = (TextView) findViewById(R.id.titletext);
		title.setText("选择日期");
		//提交按钮
		LinearLayout submitButton = (LinearLayout) findViewById(R.id.submit);
		submitButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("日历DateWidgetActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("日历DateWidgetActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:	
			finish();
			break;
		case R.id.submit:	
			Intent intent = new Intent(DateWidgetActivity.this,CreateYoujiAlbumActivity.class);
			// The intent serves only as result data for the starting activity: result code 100,
			// with s_date for type 0 and e_date otherwise.
			if(dateType==0){
				intent.putExtra("s_date", selectedDate);
			}else{
				intent.putExtra("e_date", selectedDate);
			}
			setResult(100, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
