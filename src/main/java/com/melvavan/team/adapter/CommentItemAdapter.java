/*
 * Fills read-only comment rows from maps keyed "MemberName", "CommentContent" and "CommentTime".
 * Recycled row views are reused through CommentItemViewHolder.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only comment rows with no click handling. Unlike CommentAdapter there is no photo, and the
 * time goes through DateUtils.formatRelativeTime.
 */
public class CommentItemAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList items;

	public CommentItemAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the comment map, just as CommentAdapter does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemViewHolder holder;

		// Inflating with a null parent means the row root's layout_ attributes are not applied,
		// and the ListView supplies default layout params instead.
		if (convertView == null) {
			holder = new CommentItemViewHolder(this);
			convertView = inflater.inflate(R.layout.comment_youji_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.textName);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.textContent);
			holder.timeText = (TextView) convertView.findViewById(R.id.textTime);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemViewHolder) convertView.getTag();
		}

		Map temp = new HashMap<String, Object>();
		temp = (HashMap) items.get(position);
		CharSequence memberName = (CharSequence) temp.get("MemberName");
		holder.nameText.setText(memberName);
		holder.contentText.setText((CharSequence) temp.get("CommentContent"));
		// "CommentTime" is cast to String before formatting, so a text value of any other type
		// would throw ClassCastException here.
		String dateStr = DateUtils.formatRelativeTime((String) temp.get("CommentTime"));
		holder.timeText.setText(dateStr);

		return convertView;
	}
}
