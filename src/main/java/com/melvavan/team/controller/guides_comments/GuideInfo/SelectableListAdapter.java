/*
 * List adapter over a list of maps. Each row shows the map's name entry as its title, and shows a
 * selection icon only when the map's select entry is the string "true". setItems swaps the whole
 * list and tells attached views to redraw. Rows reuse recycled views through a
 * SelectableItemHolder tag.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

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

public class SelectableListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList items;
	
	public SelectableListAdapter(ArrayList items, Context context) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so a list view asks for no rows at all.
		return (items == null) ? 0: items.size(); 
	}

	@Override
	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItemHolder holder;
        
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.text_select_item, null);
            holder = new SelectableItemHolder(this);
            
            holder.title = (TextView)convertView.findViewById(R.id.textTitle);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.imageSelect);
            convertView.setTag(holder);
        }
        else {
            holder = (SelectableItemHolder)convertView.getTag();
        }
        
        holder.title.setText((CharSequence)((HashMap)items.get(position)).get("name"));
        Object selected = ((HashMap)items.get(position)).get("select");
        // Only the exact string "true" shows the icon; a missing key, a Boolean true or any other
        // text hides it. GONE also frees the icon's space in the row.
        if("true".equals(selected)) {
        	holder.selectIcon.setVisibility(ImageView.VISIBLE);
        }
        else {
        	holder.selectIcon.setVisibility(ImageView.GONE);
        }
        
        return convertView;
	}

}
