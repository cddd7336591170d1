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

  AddFriendThread(YoujiDetailActivity paramActivity, FriendInfo paramFriendInfo)
  {
    this.activity = paramActivity;
    this.friend = paramFriendInfo;
  }

  public void run()
  {
    try
    {
      this.activity.handler.sendEmptyMessage(101);

      String str1 = this.friend.getAccount();
      String str2 = this.friend.getNickName();
      Roster localRoster = XmppConnectionHelper.getConnection().getRoster();

      // Full JID of the friend: account@serviceName
      String str3 = str1 + "@" + XmppConnectionHelper.getConnection().getServiceName();
      XmppAccountRosterUtils.addEntry(localRoster, str3, str2, AppSession.user.getMemberNo());

      ChatFriend localChatFriend = new ChatFriend();
      localChatFriend.setFriendState("0");
      localChatFriend.setAccount(str1);
      localChatFriend.setNickName(str2);
      localChatFriend.setJid(str3);
      localChatFriend.setHeadBitmap(this.friend.getHeadBitmap());
      ChatRoomRegistry.chatFriends.add(0, localChatFriend);

      this.friend.setFriendState("1");

      Message localMessage = new Message();
      localMessage.getData().putString("FRIENDID", localChatFriend.getJid());
      localMessage.getData().putString("nickName", str2);
      localMessage.what = 102;
      this.activity.handler.sendMessage(localMessage);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.activity.handler.sendEmptyMessage(103);
    }
  }
}
