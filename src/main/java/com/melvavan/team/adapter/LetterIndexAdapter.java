/*
 * Feeds letter rows to an index list, one centred TextView per row showing the row map's "title"
 * value. The caller's list is held, not copied, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 右侧字母索引列表，每行是一个带 "title"（字母）和 "idx"（对应位置）的 HashMap
 */
public class LetterIndexAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;

	public LetterIndexAdapter(Context context, ArrayList data) {
		this.context = context;
		items = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;
		// A new row is a bare TextView tagged with its holder. A recycled row reuses that holder,
		// so only the text is set again.
		if (convertView == null) {
			holder = new TextViewHolder(this);
			holder.text = new TextView(context);
			holder.text.setGravity(Gravity.CENTER);
			convertView = holder.text;
			convertView.setTag(holder);
		} else {
			holder = (TextViewHolder) convertView.getTag();
		}
		// Each item must be a HashMap whose "title" is a CharSequence, or the casts throw
		// ClassCastException.
		holder.text.setText((CharSequence) ((HashMap) items.get(position)).get("title"));
		return convertView;
	}
}
