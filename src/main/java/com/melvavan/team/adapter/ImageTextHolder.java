/*
 * Holds a title, a subtitle and an image view for one reusable row.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

import com.melvavan.team.defineView.MyImageView;

public class ImageTextHolder {
	public TextView title, subtitle;
	public MyImageView image;
}
