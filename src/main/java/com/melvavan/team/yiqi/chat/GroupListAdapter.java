/*
 * Lists GroupInfo entries. For each new row it creates a GroupItemHolder, for a recycled row it
 * takes the holder from the row's tag, and then it calls bind with the position. The Handler given
 * to setHandler receives the join, leave and dissolve messages that the holders send.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 *         群列表
 */
public class GroupListAdapter extends BaseAdapter {

	List items;
	LayoutInflater inflater;
	Handler handler;

	public GroupListAdapter(Context context, List items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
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
		// 以下可减少重复加载View
		GroupItemHolder holder = null;
		if (convertView == null) {
			holder = new GroupItemHolder(this);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}

		holder.bind(position);
		// Returns the holder's own root view, which is the same object as convertView when a row
		// is recycled.
		return holder.rootView;
	}
}
