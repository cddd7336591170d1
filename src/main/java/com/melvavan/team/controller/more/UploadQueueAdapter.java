/*
 * Lists UploadManager's travels, one row per GroupInfo, through UploadQueueItemHolder. travels is
 * fetched once, when the adapter is built, and getCount and every row read that held list.
 */
package com.melvavan.team.controller.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.model.GroupInfo;
import com.melvavan.team.pic.UploadManager;

import java.util.ArrayList;

class UploadQueueAdapter extends BaseAdapter {
	final UploadQueueActivity owner;

	ArrayList<GroupInfo> travels = UploadManager.getTravels();
	LayoutInflater inflater;

	UploadQueueAdapter(UploadQueueActivity owner) {
		this.owner = owner;
		this.inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GroupInfo getTravel(int position) {
		return travels.get(position);
	}

	@Override
	public int getCount() {
		return travels.size();
	}

	@Override
	public Object getItem(int position) {
		return getTravel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadQueueItemHolder holder;
		// A new holder inflates and tags its own row. A recycled row yields its holder from the
		// tag, and bind then refreshes it for the new position.
		if (convertView == null)
			holder = new UploadQueueItemHolder(UploadQueueAdapter.this);
		else
			holder = (UploadQueueItemHolder) convertView.getTag();
		holder.bind(position);
		// Returns the holder's root view, which is convertView itself when a row is recycled.
		return holder.rootView;
	}
}
