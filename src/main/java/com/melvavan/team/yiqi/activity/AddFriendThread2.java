/*
 * Background thread that adds a roster contact as a friend and reports to FriendAddActivity's
 * uiHandler: 17 before starting, 11 once the call returns, and 12 on an exception. The contact's
 * friend state becomes "1" only when addFriend returns true.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;

class AddFriendThread2 extends Thread {
    private final ChatFriend friend;
    final FriendAddActivity activity;

    AddFriendThread2(FriendAddActivity activity, ChatFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void run() {
        try {
            activity.uiHandler.sendEmptyMessage(17);
            // Only the account, nickname and avatar are copied into a fresh FriendInfo for
            // ChatUtils.addFriend.
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setAccount(friend.getAccount());
            friendInfo.setNickName(friend.getNickName());
            friendInfo.setHeadBitmap(friend.getHeadBitmap());
            if (ChatUtils.addFriend(friendInfo)) {
                friend.setFriendState("1");
            }
            activity.uiHandler.sendEmptyMessage(11);
        } catch (Exception e) {
            e.printStackTrace();
            activity.uiHandler.sendEmptyMessage(12);
        }
    }
}
