/*
 * Holds one grid cell's thumbnail view and the mask layer that marks the cell as checked.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AlbumPicHolder {
    public ImageView image;
    public RelativeLayout maskLayout;
}
