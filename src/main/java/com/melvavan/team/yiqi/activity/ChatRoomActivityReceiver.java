/*
 * Dispatches three broadcast actions, each matched ignoring case, to the chat room screen: new
 * group messages, unread-message results and room renames.
 */
package com.melvavan.team.yiqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.XmppAppService;

/**
 * Routes broadcasts to the chat room screen. All view work goes to the activity's handler as codes
 * 101, 102 and 103.
 */
class ChatRoomActivityReceiver extends BroadcastReceiver {

	final ChatRoomActivity activity;

	ChatRoomActivityReceiver(ChatRoomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle;
		ChatMessage chatMsg;
		String action = intent.getAction();
		bundle = intent.getExtras();
		// A newMsg without a groupMsg extra is ignored, and one whose room JID differs from
		// XmppAppService.currentRoomJid is dropped, so only the open room's screen gets code 101
		// with the whole bundle.
		if (action.equalsIgnoreCase("newMsg")) {
			if (bundle.get("groupMsg") != null) {
				chatMsg = (ChatMessage) bundle.get("groupMsg");
				if (chatMsg.getRoomJid().equalsIgnoreCase(
						XmppAppService.currentRoomJid)) {
					// send new message to handler
					Message newMsg = new Message();
					newMsg.setData(bundle);
					newMsg.what = 101;
					activity.handler.sendMessage(newMsg);
				}
			}

		} else if (action
				.equalsIgnoreCase("ChatRoomActivity.receiveUnreadMsg")) {
			// Loading is hidden and the room's unread count reset to 0 before retryCount is taken
			// from returnCount and the bundle is passed on as code 102.
			activity.hideChatLoading();

			XmppAppService.currentRoom.setUnreadCount(0);
			activity.retryCount = bundle.getInt("returnCount");
			Message uTm = new Message();
			uTm.setData(bundle);
			uTm.what = 102;
			activity.handler.sendMessage(uTm);
		}else if(action.equalsIgnoreCase("ChatRoomActivity.modify.TreamName")){
			// The new name travels as the message object, not in a bundle.
			activity.handler.sendMessage(activity.handler.obtainMessage(103, intent.getStringExtra("roomname")));
		}
	}
}
