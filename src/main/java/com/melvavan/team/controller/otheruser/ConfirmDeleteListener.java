package com.melvavan.team.controller.otheruser;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.FriendInfo;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
  private final FriendInfo friend;
  final UserHomeActivity activity;

  ConfirmDeleteListener(UserHomeActivity paramUserHomeActivity, FriendInfo paramFriendInfo) {
    this.activity = paramUserHomeActivity;
    this.friend = paramFriendInfo;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.startDeleteFriend(this.friend);
    paramDialogInterface.cancel();
  }
}
