/*
 * On any touch event, not only ACTION_DOWN, closes the keyboard, the emoji and "more" pagers and
 * the menu, and shows the menu button again. It returns false so the touch still reaches the view.
 */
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
		activity.hideKeyboard(v);
		activity.hideEmojiPager();
		activity.hideMorePager();
		activity.hideMenu();
		activity.setMenuButtonVisible(true);
		return false;
	}
}
