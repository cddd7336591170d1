/*
 * Shows a list of option maps, each titled by its "DestName", with a check image visible only
 * where the map's "select" value is the string "true". Rows are recycled through TextSelectHolder.
 * The selection is read from the item maps on every bind, so changing a map's "select" and
 * notifying the adapter updates the checks.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextSelectAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList items;

	public TextSelectAdapter(ArrayList data, Context context) {
		inflater = LayoutInflater.from(context);
		items = data;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextSelectHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_select_item, null);
			holder = new TextSelectHolder(this);
			
			holder.titleText = (TextView)convertView.findViewById(R.id.textTitle);
			holder.selectImage = (ImageView)convertView.findViewById(R.id.imageSelect);
			
			convertView.setTag(holder);
		} else {
			holder = (TextSelectHolder)convertView.getTag();
		}
		
		holder.titleText.setText((CharSequence)((HashMap)items.get(position)).get("DestName"));
		
		// Visibility is set in both branches so a recycled row doesn't keep the previous item's
		// check.
		if ("true".equals(((HashMap)items.get(position)).get("select"))) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
