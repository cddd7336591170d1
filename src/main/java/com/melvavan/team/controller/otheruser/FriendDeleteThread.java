/*
 * Background thread that removes a friend from the XMPP roster, then drops the matching entry from
 * the shared ChatRoomRegistry list and sets the friend's state to "0". Progress and outcome go to
 * the activity's handler: 17 at the start, 14 on success, and 15 if any step throws.
 */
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

  FriendDeleteThread(UserHomeActivity activity, FriendInfo friend)
  {
    this.activity = activity;
    this.friend = friend;
  }

  @Override
  public void run() { try { this.activity.handler.sendEmptyMessage(17);
      String account = this.friend.getAccount();
      XmppAccountRosterUtils.removeFriend(XmppConnectionHelper.getConnection().getRoster(), account+"@" + XmppConnectionHelper.getConnection().getServiceName());
      // drop the removed friend from the cached chat list
      Iterator iterator = ChatRoomRegistry.chatFriends.iterator();
      while (iterator.hasNext())
      {
        ChatFriend chatFriend = (ChatFriend)iterator.next();
        // Accounts are compared case-insensitively, and only the first match is removed. The break
        // right after list.remove stops the iterator from advancing over a list changed outside
        // it, which would throw ConcurrentModificationException.
        if (!chatFriend.getAccount().equalsIgnoreCase(account))
          continue;
        ChatRoomRegistry.chatFriends.remove(chatFriend);
        break;
      }

      this.friend.setFriendState("0");
      this.activity.handler.sendEmptyMessage(14); }
    catch (Exception e)
    {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(15);
    }
  }
}
