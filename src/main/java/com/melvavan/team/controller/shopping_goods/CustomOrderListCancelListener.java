/*
 * Dismisses the order-action dialog without acting: it resets selectedPosition to -1 and
 * actionType to 0. CustomOrderListHandler treats that state as idle, so messages 1 to 3 are
 * handled again.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CustomOrderListCancelListener implements android.content.DialogInterface.OnClickListener
{
    final ShoppingCustomOrderListActivity activity;

    CustomOrderListCancelListener(ShoppingCustomOrderListActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.selectedPosition = -1;
        activity.actionType = 0;
    }
}
