/*
 * Keeps the views of one conversation row so that FriendRoomAdapter.getView can refill a recycled
 * row without looking them up again.
 */
package com.melvavan.team.yiqi.chat;

import android.widget.ImageView;
import android.widget.TextView;

class FriendRoomHolder {

	final FriendRoomAdapter adapter;
	ImageView iconView, roundIconView;
	TextView nameView, timeView, lastContentView, newMsgCountView,tipView;

	FriendRoomHolder(FriendRoomAdapter adapter) {

		this.adapter = adapter;
	}
}
