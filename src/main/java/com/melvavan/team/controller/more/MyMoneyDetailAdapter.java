/*
 * Binds MyMoneyDetailActivity's rows, each a HashMap, to list items that show a group name, total
 * and bonus. Each row's text views are kept in a holder stored in the view tag. getCount and
 * getItem treat a null list as empty.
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

class MyMoneyDetailAdapter extends BaseAdapter {

	final MyMoneyDetailActivity activity;
	private LayoutInflater inflater;
	/**
	 * Package-visible and held as given. Each element must be a HashMap with CharSequence values
	 * under "groupName", "total" and "bonus", because getView casts them.
	 */
	ArrayList data;

	public MyMoneyDetailAdapter(MyMoneyDetailActivity myMoneyDetailActivity,
			ArrayList moneyDetailList, Context context) {
		super();
		activity = myMoneyDetailActivity;
		inflater = LayoutInflater.from(context);
		data = moneyDetailList;
	}

	public int getCount() {
		// With a null list this returns 0, so the ListView never calls getView, which would index
		// data directly.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyMoneyDetailViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_money_detail_list_item, null);

			viewHolder = new MyMoneyDetailViewHolder(activity);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.textName);
			viewHolder.totalText = (TextView) convertView.findViewById(R.id.textTotal);
			viewHolder.bonusText = (TextView) convertView.findViewById(R.id.textBonus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyMoneyDetailViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText((CharSequence) ((HashMap) data.get(position)).get("groupName"));
		viewHolder.totalText.setText((CharSequence) ((HashMap) data.get(position)).get("total"));
		viewHolder.bonusText.setText((CharSequence) ((HashMap) data.get(position)).get("bonus"));
		return convertView;
	}
}
