/*
 * Confirm button of the quit-group dialog. It finds the chatFriends entry whose JID equals the
 * shared room's, removes it, deletes that room's stored chat by room id, cancels, leaves and
 * unregisters the room's chat object if one is registered, and sends a LeaveGroupIQ of type SET to
 * the service. It then sets result 1200 and closes the screen.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.packet2.LeaveGroupIQ;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.muc.MultiUserChat;

/* 退群按钮点击事件 */
class QuitGroupClickListener implements DialogInterface.OnClickListener {

	final ChatRoomSetActivity activity;
	
	QuitGroupClickListener(ChatRoomSetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The match is case-sensitive and the loop stops at the first hit, so the index shift
			// from remove(i) never matters.
			for (int i = 0; i < ChatRoomRegistry.chatFriends.size(); ++i) {
				if (ChatRoomRegistry.chatFriends.get(i).getJid()
						.equals(ChatRoomActivity.sharedChat.getRoom())) {
					String roomid = ChatRoomRegistry.chatFriends.get(i).getRoomId();
					ChatRoomRegistry.chatFriends.remove(i);

					String roomJid = ChatRoomActivity.sharedChat.getRoom();

					// 聊天记录删除
					ChatDao.getInstance(
							activity.getApplicationContext())
							.deleteRoom(roomid);
					// 关闭对应群对象 如果还没初始化，则不需要关闭
					if (ChatRoomRegistry.roomChats.containsKey(roomJid)
							&& ChatRoomRegistry.roomChats.get(roomJid) != null) {
						ChatRoomRegistry.roomChats.get(roomJid)
								.cancelRoom();
						((MultiUserChat) ChatRoomRegistry.roomChats.get(roomJid)).leave();
						ChatRoomRegistry.roomChats.remove(roomJid);
					}

					LeaveGroupIQ iq = new LeaveGroupIQ(
							AppSession.user.getJid(),
							ChatRoomActivity.currentRoom.getRoomId(),
							roomJid);
					iq.setType(IQ.Type.SET);
					iq.setTo(XmppConnectionHelper.getConnection()
							.getServiceName());
					XmppConnectionHelper.getConnection()
							.sendPacket(iq);

					activity.setResult(1200); // 退群操作
					Toast.makeText(activity.getApplicationContext(),
							"\u9000\u51fa\u7fa4\u6210\u529f", Toast.LENGTH_SHORT).show();
					activity.finish();
					break;
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(),
					"\u9000\u51fa\u7fa4\u5931\u8d25", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return;
	}
}
