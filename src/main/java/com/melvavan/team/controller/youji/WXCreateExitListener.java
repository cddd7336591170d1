/*
 * Dialog button handler that closes the dialog and then finishes WXCreateActivity, leaving the
 * screen.
 */
package com.melvavan.team.controller.youji;

import android.content.DialogInterface;

class WXCreateExitListener implements DialogInterface.OnClickListener {

    final WXCreateActivity activity;

    WXCreateExitListener(WXCreateActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
