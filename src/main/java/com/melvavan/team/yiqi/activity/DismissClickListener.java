/*
 * Dialog button handler that only cancels its dialog. GroupMessageHandler case 105 uses it as the
 * cancel button of the dissolve-group dialog.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final GroupMessageHandler owner;

    DismissClickListener(GroupMessageHandler owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
