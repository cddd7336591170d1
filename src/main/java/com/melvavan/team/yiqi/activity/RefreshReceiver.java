/*
 * Broadcast receiver that reloads FriendAddActivity's friend list when it receives the refresh
 * action; FriendSearchHandler sends that same action after a friend is added.
 */
package com.melvavan.team.yiqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final FriendAddActivity activity;

    RefreshReceiver(FriendAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "FriendsAndRoomListActivity.reflesh")) {
            activity.refreshFriendList();
        }
    }
}
