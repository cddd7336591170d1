/*
 * Lists collected photos from a list of maps, showing each photo's address text and image. It
 * overlays a mask on the one row whose index equals selected. Rows are recycled through
 * CollectItemHolder, which owns the inflated view and is stored as the view's tag.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.MyApplication;
import com.melvavan.team.controller.huiyi.MyCollectActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectAdapter extends BaseAdapter {

    MyCollectActivity activity;

    private HashMap currentItem;

    private ArrayList items;
    /**
     * Index of the highlighted row, where -1 means none. setSelected does not refresh the list, so
     * callers must call notifyDataSetChanged for the mask to move.
     */
    private int selected = -1;

    public CollectAdapter(MyCollectActivity ctx, ArrayList itemList){
        this.activity = ctx;
        this.items = itemList;
    }

    public int getSelected() {
        return selected;
    }
    public void setSelected(int pos) {
    	selected = pos;
    }
    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CollectItemHolder holder;
        // Holds the map of the row being bound, and the reads below depend on it.
        this.currentItem = (HashMap) items.get(position);

    	if(null == convertView) {
    		holder=new CollectItemHolder(this);
    	} else
    		holder = (CollectItemHolder) convertView.getTag();

    	convertView = holder.root;
        holder.address.setText((CharSequence)this.currentItem.get("PhotoAddress"));
        holder.position = position;

        
      	if(position == selected)
    		holder.mask.setVisibility(View.VISIBLE);
      	else
        	holder.mask.setVisibility(View.GONE);
        MyApplication.imageLoader.displayImage((String) this.currentItem.get("PhotoPath"),holder.image, MyApplication.pictureOptions);

        return convertView;
    }
}
