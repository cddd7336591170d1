/*
 * Lists destination groups, each a HashMap with "DestName", an optional "flag" and an optional
 * "city" list, and hands each row's binding and clicks to a CityItemHolder. selectedMap (DestCode
 * to "true" or "false" strings) and selectedList (city maps) come from the caller. The holders
 * change them in place, so the caller sees selections through its own references or the getters.
 * multiSelect chooses between toggling cities independently and keeping one selected city.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.LineBreakLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DestSelectAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList groups;
	HashMap selectedMap;
	boolean multiSelect = false;
	ArrayList selectedList;
	/**
	 * Set only in single mode, to the group of the last tapped city; it stays 0 until then.
	 */
	int selectedGroup = 0;
	
	public DestSelectAdapter(Context context, ArrayList data, ArrayList list, 
			HashMap selected, boolean multi) {
		groups = data;
		selectedMap = selected;
		multiSelect = multi;
		selectedList = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Marks each city in selectedList as "false" in selectedMap without removing it from the list;
	 * CityItemHolder calls this before a new single-mode pick.
	 */
	final void resetSelection() {
		int size = selectedList.size();
		String destCode;
		for (int i = 0; i < size; ++i) {
			destCode = (String)((HashMap)selectedList.get(i)).get("DestCode");
			selectedMap.put(destCode, "false");
		}
	}
	
	public HashMap getSelectedMap() {
		return selectedMap;
	}
	
	public ArrayList getSelectedList() {
		return selectedList;
	}
	
	public int getSelectedGroup() {
		return selectedGroup;
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_storage_dest_item, null);
			holder = new CityItemHolder(this);
			
			holder.titleText = (TextView)convertView.findViewById(R.id.textTitle);
			holder.contentText = (TextView)convertView.findViewById(R.id.textContent);
			holder.arrowImage = (ImageView)convertView.findViewById(R.id.imageArrow);
			holder.frame = (LinearLayout)convertView.findViewById(R.id.frame);
			holder.cityFrame = (LinearLayout)convertView.findViewById(R.id.frameCity);
			holder.cityBody = (LineBreakLayout)convertView.findViewById(R.id.layoutCityBody);
			
			convertView.setTag(holder);
		} else {
			holder = (CityItemHolder)convertView.getTag();
		}
		
		// Binding runs for fresh and recycled rows alike, because the holder reads all its state
		// from the group map at this position.
		holder.bind(position);
		
		return convertView;
	}
}
