/*
 * Holds the image and mask views of one album grid cell for reuse.
 */
package com.melvavan.team.adapter;

import android.widget.LinearLayout;

import com.melvavan.team.defineView.MyImageView;

public class AlbumItemHolder {
    public MyImageView image;
    public LinearLayout mask;
}
