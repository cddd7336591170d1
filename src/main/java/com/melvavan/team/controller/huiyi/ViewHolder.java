/*
 * Holds the child views of one inflated travel row, so getView can skip repeated findViewById
 * calls. position records which list index the row was last bound to.
 */
package com.melvavan.team.controller.huiyi;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	final TravelsAdapter adapter;

	public ViewHolder(TravelsAdapter travelsAdapter) {
		adapter=travelsAdapter;
	}

	public ImageView image;
	public TextView title;
	public TextView dest;
	public TextView date;
	public TextView day;
	public ImageView statusImage;
	public RelativeLayout mask;
	public int position;
}
