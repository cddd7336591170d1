/*
 * Binds one destination group row of DestSelectAdapter and handles its clicks; the row expands to
 * list the group's cities as clickable chips. bind reads the row's map, restores its expanded
 * state, styles letter header rows and calls updateCities. updateCities rebuilds the chip views
 * and posts a CityLayoutRunnable to size the city frame after layout. onClick either flips the
 * expanded state and asks the adapter to redraw, or passes a chip tap to onCityClick. onCityClick
 * edits the owner's shared selectedMap and selectedList, and the holder keeps no selection of its
 * own.
 */
package com.melvavan.team.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.LineBreakLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One group row. The expanded state is kept in the group's map under "cityVisibility", so a
 * recycled view takes the state of the group it shows.
 */
class CityItemHolder implements View.OnClickListener {
	public TextView titleText;
	public TextView contentText;
	public ImageView arrowImage;
	public LinearLayout frame;
	public LinearLayout cityFrame;
	public LineBreakLayout cityBody;
	/**
	 * Holds a View visibility constant for the bound group; CityLayoutRunnable reads it when it
	 * applies the frame's final visibility.
	 */
	int cityVisibility;
	private int groupPos;
	
	final DestSelectAdapter owner;
	
	CityItemHolder(DestSelectAdapter owner) {
		this.owner = owner;
		cityVisibility = View.GONE;
	}
	
	/**
	 * Returns an empty string when cityPos is past the end of the list.
	 */
	private String getCityName(ArrayList citylist, int cityPos) {
		String name = "";
		if (cityPos < citylist.size()) {
			name = (String)((HashMap)citylist.get(cityPos)).get("DestName");
		}
		return name;
	}
	
	private void updateCities() {
		if (cityVisibility == View.VISIBLE) {
			HashMap citymap = (HashMap)owner.groups.get(groupPos);
			ArrayList citylist = (ArrayList)citymap.get("city");
			// A group with no city list, or an empty one, shows no frame even when expanded.
			if (citylist == null || citylist.size() == 0) {
				cityFrame.setVisibility(View.GONE);
			} else {
				// Old chips are cleared first because the holder's view is recycled across groups
				// and rebuilt on each bind.
				cityBody.removeAllViews();
				LinearLayout cityView;
				LinearLayout cityItem;
				ImageView imageView;
				TextView textView;
				String cityName;
				String code;
				int cityCount = citylist.size();
				for (int j = 0; j < cityCount; j++) {
					cityView = (LinearLayout)owner.inflater.inflate(R.layout.guides_commentory_item, null);
					cityItem = (LinearLayout)cityView.findViewById(R.id.layoutItem);
					textView = (TextView)cityView.findViewById(R.id.textView1); // city name
					imageView = (ImageView)cityView.findViewById(R.id.imageView1);
					cityName = getCityName(citylist, j);
					
					// The first city with an empty name stops the loop, so no later city in the
					// list gets a chip.
					if ("".equals(cityName)) {
						break;
					}
					// Only the exact string "true" in selectedMap gives the highlighted background
					// and white text; any other value, or no entry, renders gray.
					if ("true".equals(owner.selectedMap.get(((HashMap)citylist.get(j)).get("DestCode")))) {
						cityItem.setBackgroundResource(R.drawable.button_background_selecter);
						textView.setTextColor(Color.parseColor("#FFFFFF"));
					}
					else {
						cityItem.setBackgroundResource(R.drawable.button_background_gray);
						textView.setTextColor(Color.parseColor("#767676"));
					}
					textView.setText(cityName);
					
					// tag encodes group position * 1000 + city position
					code = groupPos * 1000 + j + "";
					// The int sum is turned into a string and parsed back; e.g. group 3, city 7
					// gives tag 3007. onCityClick splits it with / and % 1000, so the encoding
					// holds only while a group has fewer than 1000 cities.
					cityItem.setTag(Integer.valueOf(code));
					cityItem.setOnClickListener(this);
					cityBody.addView(cityView);
				}
				// Made visible here so it takes part in layout; the posted runnable runs after
				// that and sets the final height and visibility.
				cityFrame.setVisibility(View.VISIBLE);

				//计算citybody高度
				cityFrame.post(new CityLayoutRunnable(this));
			}
		} else {
			// Collapsed groups hide the frame; the chips built earlier stay in cityBody until the
			// next expansion rebuilds them.
			cityFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Multi mode toggles one city. Selecting adds it to selectedList once; deselecting flips the
	 * map entry and removes it from selectedList.
	 */
	private void onCityClick(View view) {
		// Decodes the tag set in updateCities: e.g. 3007 gives group 3 (pos1) and city 7 (pos2).
		int code = (Integer)view.getTag();
		int pos1 = code/1000;
		int pos2 = code%1000;
		HashMap cityMap = (HashMap)owner.groups.get(pos1);
		ArrayList citylist = (ArrayList)cityMap.get("city");
		TextView title = (TextView)view.findViewById(R.id.textView1);
		// Multi mode recolors the tapped chip in place and doesn't notify the adapter; single mode
		// redraws all rows because selecting one city unselects others.
		if (owner.multiSelect) {
			if ("true".equals(owner.selectedMap.get(((HashMap)citylist.get(pos2)).get("DestCode")))) {
				owner.selectedMap.put((String)((HashMap)citylist.get(pos2)).get("DestCode"), "false");
				owner.selectedList.remove(((HashMap)citylist.get(pos2)));
				view.setBackgroundResource(R.drawable.button_background_gray);
				title.setTextColor(Color.parseColor("#767676"));
			}
			else {
				if (!owner.selectedList.contains(((HashMap)citylist.get(pos2)))) {
					owner.selectedList.add(((HashMap)citylist.get(pos2)));
				}
				owner.selectedMap.put((String)((HashMap)citylist.get(pos2)).get("DestCode"), "true");
				view.setBackgroundResource(R.drawable.button_background_selecter);
				title.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		else {
			// Records the group of the tapped city, whether it is being selected or unselected.
			owner.selectedGroup = pos1;
			if ("true".equals(owner.selectedMap.get(((HashMap)citylist.get(pos2)).get("DestCode")))) {
				// Tapping the selected city again only marks it "false"; its map stays in
				// selectedList.
				owner.selectedMap.put((String)((HashMap)citylist.get(pos2)).get("DestCode"), "false");
			}
			else {
				// resetSelection marks every city already in selectedList as "false" but doesn't
				// empty the list, so earlier picks remain in it.
				owner.resetSelection();
				// The city is added only if its code has never been in selectedMap; a code present
				// with "false" is not added a second time.
				if (!owner.selectedMap.containsKey(((HashMap)citylist.get(pos2)).get("DestCode"))) {
					owner.selectedList.add(((HashMap)citylist.get(pos2)));
				}

				owner.selectedMap.put((String)((HashMap)citylist.get(pos2)).get("DestCode"), "true");
			}
			owner.notifyDataSetChanged();
		}
	}
	
	public void bind(int position) {
		groupPos = position;
		// Groups that were never toggled have no "cityVisibility" entry and start collapsed.
		Object visibility = ((HashMap)owner.groups.get(position)).get("cityVisibility");
		cityVisibility = visibility == null ? View.GONE : (Integer)visibility;
		
		String text = ((HashMap)owner.groups.get(position)).get("DestName").toString();
		
		// Letter header rows get muted colors and are forced collapsed, which also hides their
		// arrow.
		if ("letter".equals(((HashMap)owner.groups.get(position)).get("flag"))) {
			frame.setBackgroundColor(Color.parseColor("#F1F1F1"));
			titleText.setTextColor(Color.parseColor("#7d7d7d"));
			cityVisibility = View.GONE;
		} else {
			frame.setBackgroundColor(Color.parseColor("#FFFFFF"));
			titleText.setTextColor(Color.parseColor("#414141"));
		}
		
		titleText.setText(text);
		contentText.setText("");
		// The arrow is shown only while the group is expanded.
		arrowImage.setVisibility(cityVisibility);
		// The same holder listens on the frame and on its chips; onClick tells them apart by view
		// id.
		frame.setOnClickListener(this);
		
		updateCities();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame:
			if (cityVisibility == View.VISIBLE) {
				cityVisibility = View.GONE;
			} else {
				cityVisibility = View.VISIBLE;
			}
			((HashMap)owner.groups.get(groupPos)).put("cityVisibility", cityVisibility);
			owner.notifyDataSetChanged();
			break;
		case R.id.layoutItem:
			onCityClick(view);
			break;
		}
	}
}
