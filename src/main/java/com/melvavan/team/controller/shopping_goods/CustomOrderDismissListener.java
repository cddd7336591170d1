/*
 * Clears the activity's pending action and selected row when the dialog button it is attached to
 * is clicked, the same reset the cancel path performs.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CustomOrderDismissListener implements DialogInterface.OnClickListener {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderDismissListener(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.actionType = 0;
        activity.selectedPosition = -1;
    }
}
