package com.melvavan.team.controller.otheruser;

import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.Iterator;

class FriendDeleteThread extends Thread
{
  private final FriendInfo friend;
  final UserHomeActivity activity;

  FriendDeleteThread(UserHomeActivity paramUserHomeActivity, FriendInfo paramFriendInfo)
  {
    this.activity = paramUserHomeActivity;
    this.friend = paramFriendInfo;
  }

  @Override
  public void run() { try { this.activity.handler.sendEmptyMessage(17);
      String str = this.friend.getAccount();
      XmppAccountRosterUtils.removeFriend(XmppConnectionHelper.getConnection().getRoster(), str+"@" + XmppConnectionHelper.getConnection().getServiceName());
      // drop the removed friend from the cached chat list
      Iterator localIterator = ChatRoomRegistry.chatFriends.iterator();
      while (localIterator.hasNext())
      {
        ChatFriend localChatFriend = (ChatFriend)localIterator.next();
        if (!localChatFriend.getAccount().equalsIgnoreCase(str))
          continue;
        ChatRoomRegistry.chatFriends.remove(localChatFriend);
        break;
      }

      this.friend.setFriendState("0");
      this.activity.handler.sendEmptyMessage(14); }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.activity.handler.sendEmptyMessage(15);
    }
  }
}
