/*
 * Dialog button handler for the picture browser that only closes the dialog, leaving the pictures
 * unchanged.
 */
package com.melvavan.team.controller.youji;

import android.content.DialogInterface;

class PicBrowseCancelListener implements DialogInterface.OnClickListener {

    final PicBrowseWithDeleteActivity activity;

    PicBrowseCancelListener(PicBrowseWithDeleteActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
