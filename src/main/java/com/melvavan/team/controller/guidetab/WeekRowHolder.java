/*
 * Caches the views of one inflated week row so MonthView can reach its seven cells by column
 * index, 0 to 6, without looking them up on every refresh. The three arrays are parallel: index i
 * in each belongs to the same cell.
 */
package com.melvavan.team.controller.guidetab;

import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;

class WeekRowHolder {

    final DatePickerAdapter owner;
    /**
     * Cell containers; MonthView sets their background, date tag and click listener.
     */
    public View[] dayLayouts;
    /**
     * Day-number labels, one per column.
     */
    public TextView[] dayNumbers;
    /**
     * Labels under each day number, filled by MonthView from the adapter's price label.
     */
    public TextView[] dayInfos;

    public WeekRowHolder(DatePickerAdapter owner, View weekRowLayout) {

        this.owner = owner;

        this.dayLayouts = new View[]{weekRowLayout.findViewById(R.id.layoutItem0),
                weekRowLayout.findViewById(R.id.layoutItem1), weekRowLayout.findViewById(R.id.layoutItem2),
                weekRowLayout.findViewById(R.id.layoutItem3), weekRowLayout.findViewById(R.id.layoutItem4),
                weekRowLayout.findViewById(R.id.layoutItem5), weekRowLayout.findViewById(R.id.layoutItem6),};

        this.dayNumbers = new TextView[]{(TextView) weekRowLayout.findViewById(R.id.textDay0),
                (TextView) weekRowLayout.findViewById(R.id.textDay1), (TextView) weekRowLayout.findViewById(R.id.textDay2),
                (TextView) weekRowLayout.findViewById(R.id.textDay3), (TextView) weekRowLayout.findViewById(R.id.textDay4),
                (TextView) weekRowLayout.findViewById(R.id.textDay5), (TextView) weekRowLayout.findViewById(R.id.textDay6),};

        this.dayInfos = new TextView[]{(TextView) weekRowLayout.findViewById(R.id.textInfo0),
                (TextView) weekRowLayout.findViewById(R.id.textInfo1), (TextView) weekRowLayout.findViewById(R.id.textInfo2),
                (TextView) weekRowLayout.findViewById(R.id.textInfo3), (TextView) weekRowLayout.findViewById(R.id.textInfo4),
                (TextView) weekRowLayout.findViewById(R.id.textInfo5), (TextView) weekRowLayout.findViewById(R.id.textInfo6),};
    }
}
