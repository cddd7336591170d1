/*
 * Confirm-button handler for a delete-friend dialog: on click it passes the friend captured at
 * construction to the activity's startDeleteFriend, then cancels the dialog.
 */
package com.melvavan.team.controller.otheruser;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.FriendInfo;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
  private final FriendInfo friend;
  final UserHomeActivity activity;

  ConfirmDeleteListener(UserHomeActivity userHomeActivity, FriendInfo friendInfo) {
    this.activity = userHomeActivity;
    this.friend = friendInfo;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.startDeleteFriend(this.friend);
    dialog.cancel();
  }
}
