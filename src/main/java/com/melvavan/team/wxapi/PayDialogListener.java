/*
 * Positive-button handler of the payment-failure alert: it dismisses the alert, then opens the
 * screen set in the user's extra params.
 */
package com.melvavan.team.wxapi;

import android.content.DialogInterface;

class PayDialogListener implements DialogInterface.OnClickListener {

    final WXPayEntryActivity activity;

    PayDialogListener(WXPayEntryActivity wxPayEntryActivity) {
        activity = wxPayEntryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.launchConfiguredActivity();
    }

}
