/*
 * Shows the activity's progress layout; as a Runnable it can be posted to the UI thread, and each
 * task's onLoaded hides it again.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;

class CustomOrderShowProgressRunnable implements Runnable {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderShowProgressRunnable(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    public void run() {
        activity.progressLayout.setVisibility(View.VISIBLE);
    }
}
