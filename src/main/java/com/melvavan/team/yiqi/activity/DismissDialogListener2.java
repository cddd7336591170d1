/*
 * Button handler for a CreateGroupActivity dialog that only dismisses it; the stored activity
 * reference is not read here.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;

    DismissDialogListener2(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
