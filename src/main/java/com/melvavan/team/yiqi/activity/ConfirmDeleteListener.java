/*
 * Confirm-button handler for a delete-friend dialog: on click it passes the ChatFriend captured at
 * construction to the activity's removeFriend, then cancels the dialog.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.ChatFriend;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final ChatFriend friend;
    final FriendAddActivity activity;

    ConfirmDeleteListener(FriendAddActivity activity, ChatFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.removeFriend(friend);
        dialoginterface.cancel();
    }
}
