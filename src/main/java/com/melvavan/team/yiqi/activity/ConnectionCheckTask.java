/*
 * Timer job that sends a SubscribeFriendIQ of type SET to the server's service name, but only
 * while the shared XMPP connection exists and is connected. When offline it does nothing.
 */
package com.melvavan.team.yiqi.activity;

import java.util.TimerTask;

import com.melvavan.team.yiqi.packet2.SubscribeFriendIQ;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.packet.IQ;

class ConnectionCheckTask extends TimerTask {
    final ChatRoomRegistry fragment;

    ConnectionCheckTask(ChatRoomRegistry fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            // 确认xmpp connect是在线状态
            if (XmppConnectionHelper.getConnection() != null
                    && XmppConnectionHelper.getConnection().isConnected()) {
                SubscribeFriendIQ iq = new SubscribeFriendIQ();
                iq.setType(IQ.Type.SET);
                iq.setTo(XmppConnectionHelper.getConnection().getServiceName());
                XmppConnectionHelper.getConnection().sendPacket(iq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
