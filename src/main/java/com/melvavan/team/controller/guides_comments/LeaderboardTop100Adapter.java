/*
 * Backs the top-100 leaderboard list with LeaderboardEntry rows from the list passed in, which it
 * holds by reference. getView takes a recycled row's LeaderboardItemHolder from its tag, or builds
 * a new one, then binds the position.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class LeaderboardTop100Adapter extends BaseAdapter {

	final GuidesLeaderboardTop100Activity activity;
	LayoutInflater inflater;
	/**
	 * This initial empty list is replaced in the constructor.
	 */
	ArrayList items = new ArrayList();

	LeaderboardTop100Adapter(
			GuidesLeaderboardTop100Activity top100Activity,
			Context context, ArrayList items) {
		this.activity = top100Activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public LeaderboardEntry getRow(int position) {
		return (LeaderboardEntry) items.get(position);
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LeaderboardItemHolder holder;
		// A new holder inflates its own row and tags it, so reused views from this adapter carry a
		// holder in their tag.
		if (view == null) {
			holder = new LeaderboardItemHolder(this);
		} else {
			holder = (LeaderboardItemHolder) view.getTag();
		}

		holder.bind(position);
		return holder.rootView;
	}
}
