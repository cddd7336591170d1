/*
 * Resets the order list activity's pending selection when its dialog is cancelled.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CustomOrderCancelListener implements DialogInterface.OnCancelListener {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderCancelListener(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        // -1 marks that no row is selected; actionType 0 clears the pending action.
        activity.selectedPosition = -1;
        activity.actionType = 0;
    }
}
