/*
 * Adds a friend to the XMPP roster from a background thread and reports progress to the
 * YoujiDetailActivity's handler with message codes: 101 before any work, 102 on success and 103 if
 * anything throws. On success the friend is also put at the front of the static
 * ChatRoomRegistry.chatFriends list as a new ChatFriend, and the passed FriendInfo is marked with
 * state "1". The roster entry is made with the full JID and the session user's member number.
 */
package com.melvavan.team.controller.youji;

import android.os.Message;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.Roster;

class AddFriendThread extends Thread
{
  final YoujiDetailActivity activity;
  private final FriendInfo friend;

  AddFriendThread(YoujiDetailActivity activity, FriendInfo friend)
  {
    this.activity = activity;
    this.friend = friend;
  }

  public void run()
  {
    try
    {
      // Code 101 is sent before the roster call, so the handler hears about the attempt even if it
      // later fails with 103.
      this.activity.handler.sendEmptyMessage(101);

      String account = this.friend.getAccount();
      String nickName = this.friend.getNickName();
      Roster roster = XmppConnectionHelper.getConnection().getRoster();

      // Full JID of the friend: account@serviceName
      String jid = account + "@" + XmppConnectionHelper.getConnection().getServiceName();
      XmppAccountRosterUtils.addEntry(roster, jid, nickName, AppSession.user.getMemberNo());

      // The local record starts with friend state "0", and inserting at index 0 puts the newest
      // friend ahead of the existing entries.
      ChatFriend chatFriend = new ChatFriend();
      chatFriend.setFriendState("0");
      chatFriend.setAccount(account);
      chatFriend.setNickName(nickName);
      chatFriend.setJid(jid);
      chatFriend.setHeadBitmap(this.friend.getHeadBitmap());
      ChatRoomRegistry.chatFriends.add(0, chatFriend);

      // The state changes only after addEntry returns, so a failed roster call leaves the
      // FriendInfo's state as it was.
      this.friend.setFriendState("1");

      // The success message carries the full JID under "FRIENDID" and the nickname under
      // "nickName"; these key strings are case-sensitive.
      Message message = new Message();
      message.getData().putString("FRIENDID", chatFriend.getJid());
      message.getData().putString("nickName", nickName);
      message.what = 102;
      this.activity.handler.sendMessage(message);
    }
    catch (Exception e)
    {
      // Any exception from the connection, roster or list work ends here and is reported only as
      // code 103.
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(103);
    }
  }
}
