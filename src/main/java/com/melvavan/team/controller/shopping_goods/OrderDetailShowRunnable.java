/*
 * Makes the detail screen's progressLayout visible; OrderDetailLoadTask hides the same layout when
 * a load completes.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;

class OrderDetailShowRunnable implements Runnable
{
    final ShoppingCustomOrderDetail detail;

    OrderDetailShowRunnable(ShoppingCustomOrderDetail detail)
    {
        this.detail = detail;
    }

    public void run()
    {
        detail.progressLayout.setVisibility(View.VISIBLE);
    }
}
