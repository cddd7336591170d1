/*
 * Shows a long toast on the settings screen for code 2 with the text of msg.obj, which must be
 * non-null for that code; other codes do nothing.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ChatRoomSetHandler extends Handler {
	
	final ChatRoomSetActivity activity;
	
	ChatRoomSetHandler(ChatRoomSetActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			Toast.makeText(activity, msg.obj.toString(),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
