/*
 * Serves a list of order maps held in items; the adapter starts with an empty list, and callers
 * fill it through getItems. getView creates an OrderItemHolder for a new row or recovers it from a
 * recycled view's tag, binds the position and returns the holder's root. singleSelect, set from an
 * int where only 1 means true, controls how OrderItemHolder shows prices.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter extends BaseAdapter {
	ArrayList items = new ArrayList();
	LayoutInflater inflater;
	boolean singleSelect = true;
	
	public OrderListAdapter(Context context, int single) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		singleSelect = (1 == single);
	}
	
	public ArrayList getItems() {
		return items; 
	}
	
	public void setSingleSelect(int single) {
		singleSelect = (1 == single);
	}
	
	public HashMap getMapItem(int position) {
		// An empty list gives null instead of throwing; a position past the end of a non-empty
		// list still throws.
		if (null == items || 0 == items.size()) {
			return null;
		}
		
		return (HashMap)items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMapItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		
		if (convertView == null) {
			holder = new OrderItemHolder(this);
		} else {
			holder = (OrderItemHolder)convertView.getTag();
		}
		
		holder.bind(position);
		
		// Returns rootView, which for a recycled row is the same view as convertView.
		return holder.rootView;
	}
}
