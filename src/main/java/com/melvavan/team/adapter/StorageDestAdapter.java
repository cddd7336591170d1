/*
 * Lists destinations from destList, each a HashMap with "DestName", "DestCode", "DestNum" and an
 * optional "flag", and reuses row views through StorageDestHolder. Letter rows are drawn as muted
 * headers with no icon. Other rows show a check icon when "DestNum" is "0", visible only if
 * selectedMap marks the code "true", and an always-visible right arrow otherwise. selectedMap is
 * only read here.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StorageDestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList destList;
	private HashMap selectedMap;

	public StorageDestAdapter(Context context, ArrayList data, HashMap selected) {
		destList = data;
		selectedMap = selected;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return destList.size();
	}

	@Override
	public Object getItem(int position) {
		return destList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StorageDestHolder holder;
		String text;
		int showArrow;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_storage_dest_item, null);
			holder = new StorageDestHolder(this);
			
			holder.titleText = (TextView)convertView.findViewById(R.id.textTitle);
			holder.contentText = (TextView)convertView.findViewById(R.id.textContent);
			holder.arrowImage = (ImageView)convertView.findViewById(R.id.imageArrow);
			holder.frame = (LinearLayout)convertView.findViewById(R.id.frame);
			
			convertView.setTag(holder);
		} else {
			holder = (StorageDestHolder)convertView.getTag();
		}
		
		// DestName must be present; toString on a missing value throws.
		text = ((HashMap)destList.get(position)).get("DestName").toString();
		
		if ("letter".equals(((HashMap)destList.get(position)).get("flag"))) {
			holder.frame.setBackgroundColor(Color.parseColor("#F1F1F1"));
			holder.titleText.setTextColor(Color.parseColor("#7d7d7d"));
			showArrow = View.GONE;
		} else {
			holder.frame.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.titleText.setTextColor(Color.parseColor("#414141"));
			
			// Any DestNum other than the string "0", including a missing one, takes the arrow
			// branch.
			if ("0".equals(((HashMap)destList.get(position)).get("DestNum"))) {
				holder.arrowImage.setImageResource(R.drawable.shop_icon_check);
				String destCode = ((HashMap)destList.get(position)).get("DestCode").toString();
				// Only the exact string "true" counts as selected; any other value, or a missing
				// code, hides the check.
				if (selectedMap.containsKey(destCode) && "true".equals(selectedMap.get(destCode))) {
					showArrow = View.VISIBLE;
				} else {
					showArrow = View.GONE;
				}
			} else {
				showArrow = View.VISIBLE;
				holder.arrowImage.setImageResource(R.drawable.right_arrow);
			}
		}
		
		holder.titleText.setText(text);
		holder.contentText.setText("");
		// Visibility is set on every bind because a recycled row may carry the previous row's
		// state.
		holder.arrowImage.setVisibility(showArrow);

		return convertView;
	}
}
