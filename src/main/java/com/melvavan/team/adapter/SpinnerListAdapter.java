/*
 * Shows a list of area maps in spinner_list_item rows; each row shows the entry under
 * GoodsInfoKeys.areaNameKey. The caller's list is kept by reference. getView reuses rows through a
 * SpinnerViewHolder stored in the view tag.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerListAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	
	public SpinnerListAdapter(ArrayList items, Context context) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SpinnerViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_list_item, null);
			holder = new SpinnerViewHolder(this);
			holder.nameText = (TextView)convertView.findViewById(R.id.textView1);
			// The tag lets a recycled row skip findViewById.
			convertView.setTag(holder);
		}
		else {
			holder = (SpinnerViewHolder)convertView.getTag();
		}
		
		// The area name value must be a CharSequence, or the cast fails.
		holder.nameText.setText((CharSequence)((HashMap)items.get(position)).get(GoodsInfoKeys.areaNameKey));
		return convertView;
	}

}
