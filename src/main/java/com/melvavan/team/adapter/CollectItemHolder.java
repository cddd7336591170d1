/*
 * Owns one collect-list row. It inflates the layout without a parent, finds the image, address and
 * mask views, and tags the root with itself so CollectAdapter.getView can recover the holder from
 * a recycled view.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavan.team.R;

public final class CollectItemHolder {

    public TextView address;

    public RelativeLayout mask;

    public View root;

    public ImageView image;
    public int position;

    final CollectAdapter owner;

    public CollectItemHolder(CollectAdapter owner) {
        super();
        this.owner = owner;
      
        this.root=View.inflate(this.owner.activity, R.layout.my_collect_list_item, null);
        this.image = (ImageView) this.root.findViewById(R.id.imageview_image);
        this.address=(TextView)this.root.findViewById(R.id.textview_address);
        this.mask=(RelativeLayout)this.root.findViewById(R.id.child_mask);
        this.root.setTag(this);
    }
}
