/*
 * Caches the thumbnail and its selection-mask overlay for one recycled album cell.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AlbumViewHolder {
	public ImageView image;
	public RelativeLayout mask;
}
