/*
 * Lays out a flat list of goods maps as a two-column grid, where adapter row r shows the items at
 * flat indexes 2*r and 2*r+1 through a GridRowHolder. getView creates or reuses the holder, lets
 * it bind both cells, and tags each cell with its flat index. A tapped cell sends that index to
 * the Handler given in setClickHandler; until that is called, taps are ignored.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;

public class GoodsGridAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater inflater = null;
	
	/**
	 * Left package-private because GridRowHolder reads the maps from here when it binds a row.
	 */
	ArrayList items;
	
	private int clickMessageWhat;
	
	private Handler clickHandler;

	public GoodsGridAdapter(ArrayList data, Context context) {
		items = data;
		inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setClickHandler(Handler handler, int messageWhat) {
		clickHandler = handler;
		clickMessageWhat = messageWhat;
	}
	
	/**
	 * Sends a message whose what is clickMessageWhat and whose arg1 is the flat item index;
	 * indexes at or past the list end are dropped.
	 */
	private void notifyItemClicked(int index) {
		if (clickHandler == null) {
			return;
		}
		if (index < items.size()) {
			Message msg = clickHandler.obtainMessage(clickMessageWhat, index, 0);
			clickHandler.sendMessage(msg);
		}
	}

	@Override
	public int getCount() {
		// Two items per row, rounding up: 5 items give (5+1)/2 = 3 rows, the last one holding only
		// a left cell.
		return items==null? 0:(items.size() + 1)/ 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the one or two items of the row, e.g. row 2 of 5 items is subList(4, 5).
		return (items == null || items.size() == 0) ? null: items.subList(position * 2, Math.min(position * 2 + 2, items.size()));
	}

	@Override
	public long getItemId(int position) {
		return items==null? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridRowHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_goodslist_item,
					null);
			holder = new GridRowHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridRowHolder) convertView.getTag();
		}
		
		// 绑定商品信息

		holder.bind(position);

		// 点击事件监听
		holder.layoutLeft.setTag(position*2);
		holder.layoutLeft.setOnClickListener(this);
		// With no right item, bind hides the right cell, so a listener left from an earlier use of
		// this view cannot fire.
		if (position*2 + 1 < items.size()) {
			holder.layoutRight.setTag(position*2 + 1);
			holder.layoutRight.setOnClickListener(this);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the two cell layouts carry an Integer tag, set in getView.
		switch (v.getId()) {
		case R.id.layoutItem1:
		case R.id.layoutItem2:
			int index = (Integer)v.getTag();
			notifyItemClicked(index);
		}
	}
}
