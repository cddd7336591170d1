/*
 * Marks the edit activity dirty on every change to the title text. The before and after hooks do
 * nothing, so any edit counts as a change, even one that brings the original title back.
 */
package com.melvavan.team.controller.huiyi;

import android.text.Editable;
import android.text.TextWatcher;

// 标题修改后标记游记已修改，返回时询问保存
class TitleTextWatcher implements TextWatcher {
	final EditYjPicActivity activity;

	TitleTextWatcher(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.dirty = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
