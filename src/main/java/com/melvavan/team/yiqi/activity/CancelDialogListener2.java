/*
 * Negative-button handler for a FriendAddActivity dialog that only cancels the dialog; the stored
 * activity reference is not read here.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final FriendAddActivity activity;

    CancelDialogListener2(FriendAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
