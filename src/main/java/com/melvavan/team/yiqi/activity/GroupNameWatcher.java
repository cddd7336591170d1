/*
 * Reruns the group search as the name is typed and removes repeated rooms from the results. After
 * each edit it registers itself once as an observer of the shared group adapter, empties the
 * shared static group list, sends message 100 to the activity's handler and starts a search with
 * the new text. When the adapter reports a change, onChanged keeps the first entry for each room
 * JID.
 */
package com.melvavan.team.yiqi.activity;

import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;

import com.melvavan.team.yiqi.model.GroupInfo;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 输入群名时即按输入的文字重新搜索；与搜索按钮的回答重复的群只列一次
 */
class GroupNameWatcher extends DataSetObserver implements TextWatcher {
	final GroupListActivity activity;
	private boolean observing;

	GroupNameWatcher(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!observing) {
			GroupListActivity.groupAdapter.registerDataSetObserver(this);
			observing = true;
		}
		GroupListActivity.groupList.clear();
		activity.handler.sendEmptyMessage(100);
		activity.searchGroups(s.toString());
	}

	@Override
	public void onChanged() {
		HashSet<String> rooms = new HashSet<String>();
		int count = GroupListActivity.groupList.size();
		for (Iterator it = GroupListActivity.groupList.iterator(); it.hasNext();) {
			if (!rooms.add(((GroupInfo) it.next()).getRoomJid()))
				it.remove();
		}
		// Notifies only when something was removed; the nested onChanged then finds no repeats,
		// sizes match, and it stops there.
		if (GroupListActivity.groupList.size() < count)
			GroupListActivity.groupAdapter.notifyDataSetChanged();
	}
}
