package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatRoomActionDownListener implements View.OnTouchListener {
	final ChatRoomActivity activity;

	ChatRoomActionDownListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.hideKeyboard(paramView);
			activity.hideMenu();
			break;
		}
		return false;
	}
}
