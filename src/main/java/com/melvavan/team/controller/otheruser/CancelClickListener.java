/*
 * Dialog button handler whose click only cancels its own dialog, so the prompt closes without any
 * other action.
 */
package com.melvavan.team.controller.otheruser;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final UserHomeActivity activity;

  CancelClickListener(UserHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
