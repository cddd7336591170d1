/*
 * On a "newMsg" broadcast, matched case-insensitively, jumps the message list to the chat record's
 * last position and refreshes the adapter; any other action is ignored.
 */
package com.melvavan.team.yiqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewMsgReceiver extends BroadcastReceiver {

	final ChatActivity activity;
	
	NewMsgReceiver(final ChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("newMsg")){
			activity.messageList.setSelection(activity.chatRecord.getLastPosition());
			activity.chatAdapter.notifyDataSetChanged();
		}
	}
}
