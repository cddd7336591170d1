/*
 * Dialog button handler that only cancels its dialog. GroupMessageHandler uses it as the cancel
 * button of the leave-group and join-group dialogs.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final GroupMessageHandler owner;

    CancelClickListener2(GroupMessageHandler owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
