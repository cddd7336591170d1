/*
 * Confirm button of the dissolve dialog: finds the chat list entry for the shared room, destroys
 * that room, and drops it from chatFriends and roomChats before closing the screen.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.ChatFriend;

/* 解散群对话框确定按钮 */
class DissolveGroupClickListener implements DialogInterface.OnClickListener {
	
	final ChatRoomSetActivity activity;
	
	DissolveGroupClickListener(ChatRoomSetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Scans from the end and stops at the first JID that matches the room ignoring case.
			for (int i = ChatRoomRegistry.chatFriends
					.size() - 1; i > -1; --i) {
				if (ChatRoomRegistry.chatFriends.get(i)
						.getJid()
						.equalsIgnoreCase(
								ChatRoomActivity.sharedChat
										.getRoom())) {
					ChatRoomActivity.sharedChat
							.destroy(AppSession.user
									.getMemberNo(), null);
					ChatRoomRegistry.chatFriends.remove(i);
					ChatRoomRegistry.roomChats
							.remove(ChatRoomActivity.sharedChat
									.getRoom());
					break;
				}
			}
			// Result 1201 is set even when no entry matched; an exception instead shows a failure
			// toast and keeps the screen open.
			activity.setResult(1201); // 解散操作
			activity.finish();
			Toast.makeText(activity.getApplicationContext(),
					"\u89e3\u6563\u7fa4\u6210\u529f", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(),
					"\u89e3\u6563\u7fa4\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}
}
