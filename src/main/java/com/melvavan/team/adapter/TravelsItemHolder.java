/*
 * Caches one travel row's views for TravelsAdapter, which fills these fields when inflating and
 * reads them on each bind.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TravelsItemHolder {
	public TextView name; // title
	public TextView info;
	public TextView time;
	public TextView dest;
	public ImageView cover;
	public View uploadButton;
	public TextView downloadTip; 
	public ImageView statusImage; 
    /**
     * Row index, rewritten by each bind.
     */
    public int position;

	final TravelsAdapter owner;

	public TravelsItemHolder(TravelsAdapter owner) {
		super();
		this.owner = owner;
		this.position = 0;
	}
}
