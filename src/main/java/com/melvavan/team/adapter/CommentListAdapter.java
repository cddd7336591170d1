/*
 * Lists comments, each a HashMap with "Name", "Date" and "Content" entries, in rows of
 * shop_comment_list_item. The constructor copies the given entries into the adapter's own list,
 * and addComments appends more and refreshes. getView reuses row views through a CommentViewHolder
 * kept in the view tag.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter {
	
	private ArrayList comments = new ArrayList();
	private LayoutInflater inflater;
	
	public CommentListAdapter(ArrayList comments, Context context) {
		inflater = LayoutInflater.from(context);
		// Only the entries are copied; later adds or removes on the caller's list do not reach
		// this adapter.
		this.comments.addAll(comments);
	}
	
	public void addComments(ArrayList comments) {
		this.comments.addAll(comments);
		// Makes the attached list redraw with the appended rows.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_comment_list_item, null);
			holder = new CommentViewHolder(this);
			holder.nameText = (TextView)convertView.findViewById(R.id.textName);
			holder.dateText = (TextView)convertView.findViewById(R.id.textDate);
			holder.contentText = (TextView)convertView.findViewById(R.id.textContent);
			convertView.setTag(holder);
		}
		else {
			holder = (CommentViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText((CharSequence)((HashMap)comments.get(position)).get("Name"));
		String date = (String)((HashMap)comments.get(position)).get("Date");
		// Keeps at most the first 10 characters, so a 19-character stamp shows only its first 10;
		// Date must not be null.
		date = date.length() > 10 ? date.substring(0, 10) : date;
		holder.dateText.setText(date);
		holder.contentText.setText((CharSequence)((HashMap)comments.get(position)).get("Content"));
		
		return convertView;
	}

}
