/*
 * Background thread that adds a friend to the XMPP roster and reports the outcome to the
 * activity's handler by message code. It sends 17 first, then builds the JID from the account and
 * the connection's service name and adds the roster entry. Next it puts a ChatFriend at the front
 * of the shared ChatRoomRegistry list and sets the activity's friend state to "2". Success posts
 * 11 with the JID and nickname, and any exception posts 12.
 */
package com.melvavan.team.controller.otheruser;

import android.os.Message;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.Roster;

class FriendAddThread extends Thread {
  private final FriendInfo friend;
  final UserHomeActivity activity;

  FriendAddThread(UserHomeActivity activity, FriendInfo friend) {
    this.activity = activity;
    this.friend = friend; }

  @Override
  public void run() {
    try { this.activity.handler.sendEmptyMessage(17);
      String account = this.friend.getAccount();
      String nickName = this.friend.getNickName();
      Roster roster = XmppConnectionHelper.getConnection().getRoster();
      String jid = account + "@" + XmppConnectionHelper.getConnection().getServiceName();
      XmppAccountRosterUtils.addEntry(roster, jid, nickName, AppSession.user.getMemberName());
      ChatFriend chatFriend = new ChatFriend();
      chatFriend.setUnreadCount(0);
      chatFriend.setAccount(account);
      chatFriend.setNickName(nickName);
      chatFriend.setJid(jid);
      chatFriend.setPhotoUrl(this.friend.getPhotoUrl());
      chatFriend.setFriendState("2");
      // Index 0 puts the new friend at the head of the cached list.
      ChatRoomRegistry.chatFriends.add(0, chatFriend);
      this.activity.isFriend = "2";
      this.activity.nickName = nickName;
      // 11 tells the activity the friend was added
      Message message = new Message();
      message.getData().putString("FRIENDID", chatFriend.getJid());
      message.getData().putString("nickName", nickName);
      message.what = 11;
      this.activity.handler.sendMessage(message); }
    catch (Exception e)
    {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(12);
    }
  }
}
