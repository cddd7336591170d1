/*
 * Confirms a delete in the picture browser: closes the dialog first, then asks the activity to
 * delete the picture currently shown.
 */
package com.melvavan.team.controller.youji;

import android.content.DialogInterface;

class PicBrowseDeleteConfirmListener implements DialogInterface.OnClickListener {

    final PicBrowseWithDeleteActivity activity;

    PicBrowseDeleteConfirmListener(PicBrowseWithDeleteActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteCurrent();
    }
}
