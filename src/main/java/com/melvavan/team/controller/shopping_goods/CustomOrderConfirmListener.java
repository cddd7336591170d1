/*
 * Handles confirmation of a dialog about one order by passing the activity's currently selected
 * row and the captured order number to handleOrderStatus.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CustomOrderConfirmListener implements DialogInterface.OnClickListener {

    final ShoppingCustomOrderListActivity activity;
    /**
     * Fixed at construction, so the click acts on the order the dialog was built for.
     */
    private final String orderNo;

    CustomOrderConfirmListener(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity, String s) {
        activity = shoppingcustomorderlistactivity;
        orderNo = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.handleOrderStatus(activity.selectedPosition, orderNo);
    }
}
