/*
 * Text watcher for the friend search box: any change to the text sets the activity's
 * pendingRefresh flag, and the before and after callbacks do nothing.
 */
package com.melvavan.team.yiqi.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 关键词改变后，下一次的搜索结果替换当前列表而不是追加
 */
class FriendSearchWatcher implements TextWatcher {
	final FriendAddSearchActivity activity;

	FriendSearchWatcher(FriendAddSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.pendingRefresh = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
