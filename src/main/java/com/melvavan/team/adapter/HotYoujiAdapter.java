/*
 * Lists popular travel notes from a list of row maps, inflating each row once and keeping a
 * HotYoujiHolder in the view's tag for binding and clicks. guideClickable decides whether the
 * holder lets a row's guide info area open that guide's page.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;

public class HotYoujiAdapter extends BaseAdapter {
	Activity activity;

	ArrayList items;

	private LayoutInflater inflater = null;

	boolean guideClickable = false;

	public HotYoujiAdapter(Activity a, ArrayList its, boolean clickAble) {
		activity = a;
		items = its;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		guideClickable = clickAble;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the row map; the holder reads row data from items
		// directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HotYoujiHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_youji_list_item, null);
			holder = new HotYoujiHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HotYoujiHolder) convertView.getTag();
		}

		holder.bind(position);
		return convertView;
	}
}
