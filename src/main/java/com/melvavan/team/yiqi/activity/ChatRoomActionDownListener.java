/*
 * On the first touch of a gesture (ACTION_DOWN), hides the keyboard and the menu. It returns
 * false, so the touched view still handles the event.
 */
package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatRoomActionDownListener implements View.OnTouchListener {
	final ChatRoomActivity activity;

	ChatRoomActionDownListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.hideKeyboard(v);
			activity.hideMenu();
			break;
		}
		return false;
	}
}
