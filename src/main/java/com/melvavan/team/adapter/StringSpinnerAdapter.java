/*
 * Shows a fixed array of strings, one per row, each in the label of a spinner_list_item view.
 * Views are inflated once and their SpinnerItemHolder reused. Since BaseAdapter builds drop-down
 * rows through getView, the same layout serves the closed spinner and its list.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;

public class StringSpinnerAdapter extends BaseAdapter {

	private String[] items;
	private LayoutInflater inflater;

	public StringSpinnerAdapter(String[] items, Context context) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself; an index outside the array throws.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_list_item, null);
			holder = new SpinnerItemHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerItemHolder) convertView.getTag();
		}
		
		holder.label.setText(items[position]);
		return convertView;
	}
	
	
}
