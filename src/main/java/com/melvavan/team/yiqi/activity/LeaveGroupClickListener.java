/*
 * Confirm button of the leave-group dialog, acting on the row at owner.position. It leaves and
 * unregisters the local room chat, queues message 104 to the activity's handler for list cleanup,
 * and sends a LeaveGroupIQ to the server. It then closes the dialog and broadcasts a chat list
 * refresh.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.GroupInfo;
import com.melvavan.team.yiqi.packet2.LeaveGroupIQ;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.muc.MultiUserChat;

class LeaveGroupClickListener implements DialogInterface.OnClickListener {
    final GroupMessageHandler owner;

    LeaveGroupClickListener(GroupMessageHandler owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            GroupInfo group = (GroupInfo) GroupListActivity.groupList.get(this.owner.position);
            String roomName = group.getRoomJid();
            group.getRoomId();
            // The local chat is left only when one is registered: cancelRoom first, then leave,
            // then removal from roomChats. Without a chat, the code goes straight to the cleanup.
            if (ChatRoomRegistry.roomChats.containsKey(roomName) && ChatRoomRegistry.roomChats.get(roomName) != null) {
                ChatRoomRegistry.roomChats.get(roomName).cancelRoom();
                ((MultiUserChat) ChatRoomRegistry.roomChats.get(roomName)).leave();
                ChatRoomRegistry.roomChats.remove(roomName);
            }

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("roomName", roomName);
            message.setData(bundle);
            // Message 104 with "roomName" removes the room entry and marks the row not joined. It
            // is queued, so it runs after this click returns.
            message.what = 104;
            this.owner.activity.handler.sendMessage(message);
            // The server is notified even when no local chat existed, using the user's JID, the
            // room id and the room JID.
            LeaveGroupIQ iq = new LeaveGroupIQ(AppSession.user.getJid(), group.getRoomId(), roomName);
            iq.setType(IQ.Type.SET);
            iq.setTo(XmppConnectionHelper.getConnection().getServiceName());
            XmppConnectionHelper.getConnection().sendPacket(iq);
            dialog.cancel();
            Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
            XmppAppService.context.sendBroadcast(intent);
        } catch (Exception e) {
            // On any failure the dialog is still closed, and steps already completed stay in
            // effect.
            e.printStackTrace();
            dialog.cancel();
        }

    }
}
