/*
 * On every layout change of the view it is attached to, asks the chat room activity to update its
 * list height; the coordinates are ignored.
 */
package com.melvavan.team.yiqi.activity;

import android.view.View;

/**
 * 输入框的布局改变（如软键盘弹出）时，记下列表的高度
 */
class InputLayoutChangeListener implements View.OnLayoutChangeListener {
	final ChatRoomActivity activity;

	InputLayoutChangeListener(ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		activity.updateListHeight();
	}
}
