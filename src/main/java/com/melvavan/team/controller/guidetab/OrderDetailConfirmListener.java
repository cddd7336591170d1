/*
 * Dialog button handler: a click dismisses the dialog, then calls the order detail activity's
 * loadOrderDetail.
 */
package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

class OrderDetailConfirmListener implements DialogInterface.OnClickListener {
   final CustomOrderListDetailActivity activity;

   OrderDetailConfirmListener(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      activity.loadOrderDetail();
   }
}
