/*
 * Holds the views of one album grid cell, looked up once in AlbumAdapter.getView and kept in the
 * cell's tag for reuse when the cell is recycled.
 */
package com.melvavan.team.controller.photoAlbum;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AlbumItemHolder {
    public ImageView image;
    public RelativeLayout mask;
    public LinearLayout selectFrame;
    public ImageView selectIcon;
    final AlbumAdapter adapter;

    public AlbumItemHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
