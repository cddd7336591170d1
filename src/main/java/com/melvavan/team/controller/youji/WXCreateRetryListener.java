/*
 * Dialog button handler that closes the dialog and calls the activity's submit again, retrying the
 * submission.
 */
package com.melvavan.team.controller.youji;

import android.content.DialogInterface;

class WXCreateRetryListener implements DialogInterface.OnClickListener {

    final WXCreateActivity activity;

    WXCreateRetryListener(WXCreateActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.submit();
    }
}
