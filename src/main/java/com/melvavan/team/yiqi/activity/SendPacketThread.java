/*
 * Sends one UnReadGroupMsgIQ of type SET, for the current user and XmppAppService.roomId, to the
 * XMPP server's service name. It runs on its own thread, and any failure, including a missing
 * connection, is only logged.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.packet2.UnReadGroupMsgIQ;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

class SendPacketThread extends Thread {
	final ChatRoomActivity activity;

	SendPacketThread(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	public void run() {
		try {
			// The time field is now plus 86400000 ms (one day), zero-padded to 15 digits, so 5 ms
			// becomes "000000086400005".
			UnReadGroupMsgIQ roo2 = new UnReadGroupMsgIQ(
					XmppAccountRosterUtils.toJid(XmppAppService.currentUser), XmppAppService.roomId,String.format("%015d",
							new Date().getTime()+86400000L));
			roo2.setType(IQ.Type.SET);
			roo2.setTo(XmppConnectionHelper.getConnection().getServiceName());
			XmppConnectionHelper.getConnection().sendPacket(roo2);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
