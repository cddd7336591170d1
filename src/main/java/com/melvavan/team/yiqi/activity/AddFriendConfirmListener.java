/*
 * Confirm-button handler for an add-friend dialog. It holds the FriendInfo and list position
 * chosen when the dialog was built, passes both unchanged to the activity's startAddFriend on
 * click, and then cancels the dialog.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.FriendInfo;

class AddFriendConfirmListener implements DialogInterface.OnClickListener {
    private final FriendInfo friendInfo;
    final FriendAddSearchActivity activity;
    private final int position;

    AddFriendConfirmListener(FriendAddSearchActivity activity,
                             FriendInfo friendInfo, int position) {
        this.activity = activity;
        this.friendInfo = friendInfo;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.startAddFriend(friendInfo, position);
        dialoginterface.cancel();
    }
}
