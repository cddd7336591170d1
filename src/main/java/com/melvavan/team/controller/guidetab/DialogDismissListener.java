/*
 * Dialog button handler whose click only dismisses the dialog, unlike OrderDetailConfirmListener,
 * which then calls loadOrderDetail.
 */
package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
   final CustomOrderListDetailActivity activity;

   DialogDismissListener(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
