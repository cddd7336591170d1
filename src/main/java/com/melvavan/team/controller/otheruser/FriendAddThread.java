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

  FriendAddThread(UserHomeActivity paramUserHomeActivity, FriendInfo paramFriendInfo) {
    this.activity = paramUserHomeActivity;
    this.friend = paramFriendInfo; }

  @Override
  public void run() {
    try { this.activity.handler.sendEmptyMessage(17);
      String str1 = this.friend.getAccount();
      String str2 = this.friend.getNickName();
      Roster localRoster = XmppConnectionHelper.getConnection().getRoster();
      String str3 = str1 + "@" + XmppConnectionHelper.getConnection().getServiceName();
      XmppAccountRosterUtils.addEntry(localRoster, str3, str2, AppSession.user.getMemberName());
      ChatFriend localChatFriend = new ChatFriend();
      localChatFriend.setUnreadCount(0);
      localChatFriend.setAccount(str1);
      localChatFriend.setNickName(str2);
      localChatFriend.setJid(str3);
      localChatFriend.setPhotoUrl(this.friend.getPhotoUrl());
      localChatFriend.setFriendState("2");
      ChatRoomRegistry.chatFriends.add(0, localChatFriend);
      this.activity.isFriend = "2";
      this.activity.nickName = str2;
      // 11 tells the activity the friend was added
      Message localMessage = new Message();
      localMessage.getData().putString("FRIENDID", localChatFriend.getJid());
      localMessage.getData().putString("nickName", str2);
      localMessage.what = 11;
      this.activity.handler.sendMessage(localMessage); }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.activity.handler.sendEmptyMessage(12);
    }
  }
}
