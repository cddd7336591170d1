/*
 * Negative-button handler for a FriendAddSearchActivity dialog that only cancels the dialog; the
 * activity reference it keeps is not read here.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class SearchCancelDialogListener implements DialogInterface.OnClickListener {
    final FriendAddSearchActivity activity;

    SearchCancelDialogListener(FriendAddSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
