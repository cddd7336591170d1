/*
 * Hides the activity's progressBarLayout with GONE, which also frees its layout space, unlike
 * INVISIBLE.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;

class BuyCarHideRunnable implements Runnable
{
    final ShoppingBuyCarActivity activity;

    BuyCarHideRunnable(ShoppingBuyCarActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.progressBarLayout.setVisibility(View.GONE);
    }
}
