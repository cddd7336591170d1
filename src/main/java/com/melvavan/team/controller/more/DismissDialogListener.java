/*
 * Dialog button listener that only dismisses the dialog; the GuideApplicationActivity it holds is
 * not used in onClick.
 */
package com.melvavan.team.controller.more;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final GuideApplicationActivity activity;

    DismissDialogListener(GuideApplicationActivity guideApplicationActivity) {
        this.activity = guideApplicationActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
