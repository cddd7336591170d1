/*
 * Flattens several member groups into one list in which each non-empty group is preceded by a
 * header row showing its title and size. groupStarts holds the flat position of each group's
 * header and must be recomputed whenever the groups change, as setGroups does. getCount, getItem,
 * getChildIndex and getView all translate a flat position through these offsets. Member rows are
 * bound by MemberViewHolder, which posts its clicks to the handler using the what codes kept here.
 */
package com.melvavan.team.yiqi.chat;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.ArrayList;

public class MemberListAdapter2 extends BaseAdapter {

	private ArrayList groups;
	Handler handler;
	int addOrRemoveWhat, headWhat;

	LayoutInflater inflater;

	private String[] groupTitles;

	private int[] groupStarts;

	public MemberListAdapter2(Activity activity, Handler handler,
			int addOrRemoveWhat, int headWhat, String[] groupTitles,
			ArrayList groups) {
		this.groupTitles = groupTitles;
		this.groups = groups;
		this.handler = handler;
		this.addOrRemoveWhat = addOrRemoveWhat;
		this.headWhat = headWhat;

		// groupTitles and groups must have the same length and at least one entry. The offsets are
		// sized by the titles but filled from the groups.
		groupStarts = new int[this.groupTitles.length];
		computeGroupStarts();
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Each group's header comes after the previous non-empty group's header and members, and an
	 * empty group takes the same start as the group after it. Sizes [2,0,3] give starts [0,3,3],
	 * so rows 0 and 3 are headers while rows 1-2 and 4-6 are members.
	 */
	private void computeGroupStarts() {
		groupStarts[0] = 0;
		for (int i = 0; i < groups.size() - 1; i++)
			if (((ArrayList) groups.get(i)).size() > 0)
				groupStarts[i + 1] = groupStarts[i]
						+ ((ArrayList) groups.get(i)).size() + 1;
			else
				groupStarts[i + 1] = groupStarts[i];
	}

	private boolean isGroupHeader(int pos) {
		boolean res = false;
		for (int i = 0; i < groupStarts.length; i++)
			if (pos == groupStarts[i]) {
				res = true;
				break;
			}
		return res;
	}

	private int getGroupSizeAt(int pos) {
		int res = 0;
		for (int i = 0; i < groupStarts.length; i++)
			if (((ArrayList) groups.get(i)).size() != 0
					&& pos == groupStarts[i]) {
				if (i < groups.size()) {
					res = ((ArrayList) groups.get(i)).size();
				}
				break;
			}
		return res;
	}

	/**
	 * Returns -1 for a header and otherwise the member's index inside its group. With starts
	 * [0,3,3] and sizes [2,0,3], position 5 gives 5-3-1 = 1. A position past the last row falls
	 * through the loop and returns 0.
	 */
	public int getChildIndex(int pos) {
		int res = 0;
		for (int i = 0; i < groupStarts.length; i++) {
			if (((ArrayList) groups.get(i)).size() == 0)
				continue;

			if (pos == groupStarts[i]) {
				res = -1;
				break;
			}

			if (pos <= groupStarts[i] + ((ArrayList) groups.get(i)).size()) {
				res = pos - groupStarts[i] - 1;
				break;
			}
		}
		return res;
	}

	/**
	 * Only the offsets are recomputed here; the adapter does not call notifyDataSetChanged itself.
	 */
	public void setGroups(ArrayList newGroups) {
		groups = newGroups;
		computeGroupStarts();
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (((ArrayList) groups.get(i)).size() > 0)
				res += ((ArrayList) groups.get(i)).size() + 1;
		}
		return res;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < groupStarts.length; i++) {
			if (((ArrayList) groups.get(i)).size() == 0)
				continue;

			if (position == groupStarts[i])
				return groupTitles[i];

			if (position <= groupStarts[i] + ((ArrayList) groups.get(i)).size())
				return ((ArrayList) groups.get(i))
						.get(position - groupStarts[i] - 1);
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;
		if (isGroupHeader(position)) {
			convertView = inflater
					.inflate(R.layout.searchfriendadd_title, null);

			TextView textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			TextView textCount = (TextView) convertView
					.findViewById(R.id.textCount);

			textTitle.setText((String) getItem(position));
			textCount.setText(getGroupSizeAt(position) + "");
		} else {
			FriendInfo ch = (FriendInfo) getItem(position);
			String name = ch.getNickName();
			String headUrl = ch.getPhotoUrl();
			final String ownerFlag = ch.getOwnerFlag();
			final String friendState = ch.getFriendState();
			
			MemberViewHolder viewHolder = null;
			// Header views are never given a tag, so when a recycled header view arrives for a
			// member row it gets a fresh holder instead of being reused.
			if (view == null || (MemberViewHolder) view.getTag() == null) {
				viewHolder = new MemberViewHolder(this);
			} else
				viewHolder = (MemberViewHolder) view.getTag();

			viewHolder.bind(position, name, headUrl, ownerFlag, friendState);
			convertView = viewHolder.rootView;
		}

		return convertView;
	}

}
