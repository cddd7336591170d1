/*
 * Sees each outgoing message packet before it is sent and records the sending side the way
 * IncomingMessageListener records the receiving side. Packets without a body are skipped. Chat and
 * normal messages become OUT ChatMessage2 entries in the per-JID ChatSession from
 * XmppAppService.chatSessionCache and are saved through ChatDao; group chat messages are not
 * stored here. Each message with a body is then announced by a "newMsg" broadcast marked OUT,
 * limited to this app's package.
 */
package com.melvavan.team.yiqi.packet;

import android.content.Intent;
import android.util.Log;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.Date;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class OutgoingMessageInterceptor
  implements PacketInterceptor
{
  /**
   * Replaced on every packet with the session for that packet's recipient.
   */
  ChatSession conversation;

  @Override
  public void interceptPacket(Packet packet)
  {
    try
    {
      Message message = (Message)packet;
      Log.i("send", message.getFrom() + "  to" + message.getTo() + "   :  " + message.getBody());
      if (message.getBody() != null)
      {
        String toJid = message.getTo();
        // Strips the resource so the session and database key are the bare JID.
        if (toJid.contains("/"))
          toJid = toJid.substring(0, toJid.indexOf("/"));
        this.conversation = XmppAppService.chatSessionCache.get(toJid);
        // The conversation is created on first use and shared through
        // XmppAppService.chatSessionCache.
        if (this.conversation == null)
        {
          this.conversation = new ChatSession();
          XmppAppService.chatSessionCache.put(toJid, this.conversation);
        }
        Date now = new Date();
        if ((message.getType().toString().equalsIgnoreCase("chat")) || (message.getType().toString().equalsIgnoreCase("normal")))
        {
          // Without a from address the member number is used; otherwise the sender is the local
          // part of from, e.g. bob@host/res gives bob.
          String sender = AppSession.user.getMemberNo();
          if (message.getFrom() != null)
            sender = message.getFrom().substring(0, message.getFrom().indexOf("@"));
          ChatMessage2 chatMessage = new ChatMessage2(sender, message.getBody(), DateUtils.formatDateTime(now), "OUT");
          this.conversation.addMessage(chatMessage);
          ChatDao.getInstance(XmppAppService.context).saveChatRecord(chatMessage, toJid);
        }
        else
        {
          message.getType().toString().equalsIgnoreCase("groupchat");
        }
        Intent intent = new Intent("newMsg");
        // A recipient without '@' makes substring throw, so the broadcast is lost even though the
        // record may already be saved.
        intent.putExtra("user", toJid.substring(0, toJid.indexOf("@")));
        intent.putExtra("inOrOut", "OUT");
        intent.putExtra("msg", message.getBody());
        intent.putExtra("date", DateUtils.formatDateTime(now));
        intent.setPackage(XmppAppService.context.getPackageName());
        XmppAppService.context.sendBroadcast(intent);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
