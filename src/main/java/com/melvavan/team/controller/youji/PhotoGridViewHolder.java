/*
 * Caches a grid cell's image and label views so a recycled cell skips findViewById.
 */
package com.melvavan.team.controller.youji;

import android.widget.ImageView;
import android.widget.TextView;

class PhotoGridViewHolder {

    public ImageView image;
    public TextView label;

    final PhotoGridAdapter adapter;

    PhotoGridViewHolder(PhotoGridAdapter adapter) { this.adapter = adapter; }
}
