package com.melvavan.team.controller.otheruser;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final UserHomeActivity activity;

  CancelClickListener(UserHomeActivity paramUserHomeActivity) {
    this.activity = paramUserHomeActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
