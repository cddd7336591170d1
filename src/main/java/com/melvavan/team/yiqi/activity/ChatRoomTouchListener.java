package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatRoomTouchListener implements View.OnTouchListener {
	final ChatRoomActivity activity;
	ChatRoomTouchListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyBoard(v);
		activity.hideEmoticonPanel();
		activity.hideAttachPanel();
		activity.closeMenu();
		activity.dataChanged(true);
		return false;
	}
}
