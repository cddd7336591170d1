/*
 * Caches the title, content, arrow and frame views of one StorageDestAdapter2 row. getView fills
 * these fields and stores the holder as the tag.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DestViewHolder {
    public ImageView arrow;

    public TextView content;

    public LinearLayout frame;

    final StorageDestAdapter2 owner;

    public TextView title;

    DestViewHolder(StorageDestAdapter2 owner) {
        super();

        this.owner = owner;
    }
}
