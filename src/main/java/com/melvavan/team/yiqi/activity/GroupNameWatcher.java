package com.melvavan.team.yiqi.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入群名时即按输入的文字搜索
 */
class GroupNameWatcher implements TextWatcher {
	final GroupListActivity activity;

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
		activity.searchGroups(s.toString());
	}
}
