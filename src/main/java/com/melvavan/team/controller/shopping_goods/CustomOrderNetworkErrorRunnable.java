package com.melvavan.team.controller.shopping_goods;

import android.widget.Toast;

class CustomOrderNetworkErrorRunnable implements Runnable {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderNetworkErrorRunnable(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    /**
     * Built as a Runnable so it can be run on the UI thread.
     */
    public void run() {
        Toast.makeText(activity, "\u4EB2,\u5F53\u524D\u7F51\u7EDC\u4E0D\u7A33\u5B9A,\u8BF7\u7A0D\u540E\u5C1D\u8BD5", Toast.LENGTH_SHORT).show();
    }
}
