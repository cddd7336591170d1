/*
 * Confirms the order-action dialog by showing progressLayout and then starting
 * CustomOrderRefreshTask in the background. Progress is shown first so it is visible for the whole
 * task. CustomOrderListHandler's message 6 hides it again.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;
import android.view.View;

class CustomOrderListConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final ShoppingCustomOrderListActivity activity;

    CustomOrderListConfirmListener(ShoppingCustomOrderListActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.progressLayout.setVisibility(View.VISIBLE);
        (new CustomOrderRefreshTask(activity)).execute(new Void[0]);
    }
}
