/*
 * Binds MyMoneyDYJHDetailActivity's rows, each a HashMap, to list items that show a guide number,
 * guide name and date. Each row's text views are kept in a view holder stored in the view's tag.
 * When the activity's type is 2, the date label gets a fixed text.
 */
package com.melvavan.team.controller.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

class MyMoneyDYJHDetailAdapter extends BaseAdapter {

	final MyMoneyDYJHDetailActivity activity;
	private LayoutInflater inflater;
	/**
	 * Held as given. Each element must be a HashMap whose "TourGuideNo", "TourGuideName" and
	 * "date" values are CharSequence, because getView casts them.
	 */
	private ArrayList data;

	public MyMoneyDYJHDetailAdapter(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity,
			ArrayList pData, Context context) {
		super();
		activity = myMoneyDYJHDetailActivity;
		inflater = LayoutInflater.from(context);
		data = pData;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyMoneyDYJHDetailViewHolder viewHolder;
		// A new row is inflated and its four text views are looked up once. A recycled row gets
		// its holder back from the tag, which skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_dyjh_list_item, null);

			viewHolder = new MyMoneyDYJHDetailViewHolder(activity);
			viewHolder.guideNoText = (TextView) convertView.findViewById(R.id.textGuideNo);
			viewHolder.guideNameText = (TextView) convertView.findViewById(R.id.textGuideName);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.textDate);
			viewHolder.dateTitleText = (TextView) convertView.findViewById(R.id.textDateTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyMoneyDYJHDetailViewHolder) convertView.getTag();
		}

		viewHolder.guideNoText.setText((CharSequence) ((HashMap) data.get(position)).get("TourGuideNo"));
		viewHolder.guideNameText.setText((CharSequence) ((HashMap) data.get(position)).get("TourGuideName"));
		viewHolder.dateText.setText((CharSequence) ((HashMap) data.get(position)).get("date"));

		if(2 == activity.type){
			viewHolder.dateTitleText.setText("激活日期：");
		}
		return convertView;
	}
}
