/*
 * Draws one month of the date picker as up to six reusable week rows of seven cells, and lets the
 * user toggle dates. setMonth works out the year, month and first weekday from the adapter's
 * calendar and an offset, then calls fillWeekRow for each visible row. fillWeekRow writes the
 * labels, colours and a date tag into every cell and registers this object as the click listener.
 * Taps go through onClick to toggleDay, which writes into the adapter's selectedMap and dateItems.
 */
package com.melvavan.team.controller.guidetab;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.datetimepicker.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

class MonthView implements View.OnClickListener {

    final DatePickerAdapter activity;
    private TextView yearMonthText;
    private LinearLayout monthBody;

    private int year;
    private int month;
    /**
     * Number of months after the adapter's calendar month; only offset 0 marks days before today
     * as past and disables them.
     */
    private int monthOffset;

    public MonthView(DatePickerAdapter activity, View monthLayout) {

        this.activity = activity;

        yearMonthText = (TextView) monthLayout.findViewById(R.id.textYearMonth);
        monthBody = (LinearLayout) monthLayout.findViewById(R.id.layoutMonthBody);

        // Six rows are built once, the most any month needs; setMonth hides the rows it does not
        // use.
        for (int i = 0; i < 6; i++) {

            View weekRowLayout = activity.inflater.inflate(R.layout.date_picker_week_item, null);
            WeekRowHolder holder = new WeekRowHolder(activity, weekRowLayout);
            weekRowLayout.setTag(holder);

            monthBody.addView(weekRowLayout);
        }
    }

    /**
     * Fills one row and returns how many cells got a day number. offset is the count of leading
     * blanks, start is the first day number and end is the month's last day. Example: offset 3 and
     * start 1 leave columns 0 to 2 blank, put days 1 to 4 in columns 3 to 6, and return 4.
     */
    private int fillWeekRow(int offset, int start, int end, WeekRowHolder holder) {

        int daysFilled = 0;

        for (int column = 0; column < 7; column++) {

            String date;
            String dayText;
            String info;
            String dayColor;
            String infoColor;

            if (column >= offset && (start + column - offset) <= end) {

                date = formatDate(start + column - offset);
                int dayState = dayState(start + column - offset);

                // past days cannot be selected
                if (dayState == 0) {
                    date = "";
                }

                dayText = "" + (start + column - offset);
                info = activity.getPriceLabel(date);
                dayColor = DatePickerAdapter.getStateColor(activity, dayState);
                infoColor = activity.getPriceColor(info);
                daysFilled++;

            } else {
                // Cells outside the month get an empty date, so toggleDay ignores taps on them.
                date = "";
                dayText = "";
                info = "";
                dayColor = "#E1E1E1";
                infoColor = "#A1A1A1";
            }

            boolean statusFlg = ("true".equals(activity.getSelectionState(date)));

            if (statusFlg) {
                holder.dayLayouts[column].setBackgroundResource(R.drawable.round_blue);
            } else {
                holder.dayLayouts[column].setBackgroundDrawable(null);
            }

            holder.dayNumbers[column].setText(dayText);
            holder.dayNumbers[column].setTextColor(Color.parseColor(dayColor));

            holder.dayInfos[column].setText(info);
            holder.dayInfos[column].setTextColor(Color.parseColor(infoColor));

            // The listener and tag are set on every fill because the same row views are reused
            // across months.
            holder.dayLayouts[column].setTag(date);
            holder.dayLayouts[column].setOnClickListener(this);
        }

        return daysFilled;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.layoutItem0:
            case R.id.layoutItem1:
            case R.id.layoutItem2:
            case R.id.layoutItem3:
            case R.id.layoutItem4:
            case R.id.layoutItem5:
            case R.id.layoutItem6:
                String date = (String) view.getTag();
                toggleDay(view, date);
                break;

            default:
                break;
        }
    }

    /**
     * A date already in selectedMap only flips between "true" and "false", with the blue
     * background following it; dateItems is left as it is. A new date is inserted in order into
     * dateItems and marked "true". The exception is when startOffset is 3 and the date's price
     * label is "已定"; then the tap does nothing.
     */
    private void toggleDay(View view, String date) {

        if (date.isEmpty()) {
            return;
        }

        String tag = (String) view.getTag();

        if (activity.selectedMap.containsKey(tag)) {

            String selection = (String) activity.selectedMap.get(tag);

            if ("true".equals(selection)) {
                activity.selectedMap.put(tag, "false");
                view.setBackgroundDrawable(null);
            } else {
                activity.selectedMap.put(tag, "true");
                view.setBackgroundResource(R.drawable.round_blue);
            }

        } else {

            boolean isValid = true;

            if (activity.startOffset == 3) {
                if ("已定".equals(activity.getPriceLabel(tag))) {
                    isValid = false;
                }
            }

            if (isValid) {

                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("date", tag);
                DatePickerAdapter.insertSortedInto(activity, item, activity.dateItems);
                activity.selectedMap.put(tag, "true");
                view.setBackgroundResource(R.drawable.round_blue);
            }
        }
    }

    /**
     * Pads month and day to two digits after the year, so month 3 and day 7 give the year followed
     * by -03-07. This string keys both selectedMap and the price lookup.
     */
    private String formatDate(int day) {

        String production = "";

        if (month < 10) {
            production += "0" + month + "-";
        } else {
            production += month + "-";
        }

        if (day < 10) {
            production += "0" + day;
        } else {
            production += day;
        }

        production = year + "-" + production;

        return production;
    }

    /**
     * Returns 0 for a day before today, 1 for today and 2 for any other day; only the current
     * month (monthOffset 0) is compared with today.
     */
    private int dayState(int day) {

        int stateIndex = 2;
        int today = activity.calendar.get(Calendar.DAY_OF_MONTH);

        if (monthOffset == 0) {
            if (day < today) {
                stateIndex = 0;
            } else if (day == today) {
                stateIndex = 1;
            }
        }

        return stateIndex;
    }

    public void setMonth(int offset) {

        monthOffset = offset;
        // Calendar.MONTH is zero-based, so adding offset, taking modulo 12 and adding 1 gives a
        // one-based month, and the quotient carries into the year. Example: MONTH 10 with offset 3
        // gives 13, which is month 2 of the following year.
        month = (activity.calendar.get(Calendar.MONTH) + offset) % 12 + 1;
        year = (activity.calendar.get(Calendar.MONTH) + offset) / 12 + activity.calendar.get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        int days = DateUtils.getDaysInMonth(month - 1, year);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the month begins after weekday - 1 blank
        // cells. Example: weekday 7 with 31 days gives (6 + 31 + 6) / 7 = 6 rows.
        int weeks = (weekday - 1 + days + 7 - 1) / 7;

        yearMonthText.setText(year + "年" + month + "月");

        // Holds the next day number to place; each row adds the count it filled. After the first
        // row, weekday is set to 1 so later rows start with no blanks.
        int daysFilled = 1;

        for (int row = 0; row < 6; row++) {

            View rowView = monthBody.getChildAt(row);
            WeekRowHolder holder = (WeekRowHolder) rowView.getTag();

            if (row < weeks) {
                rowView.setVisibility(View.VISIBLE);
                daysFilled += fillWeekRow(weekday - 1, daysFilled, days, holder);
                weekday = 1;
            } else {
                rowView.setVisibility(View.GONE);
            }
        }
    }
}
