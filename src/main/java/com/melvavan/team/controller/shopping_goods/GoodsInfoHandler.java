/*
 * Handles messages for the goods info screen; only what 1 is acted on, showing the detail layout
 * when the last list item is visible and hiding it otherwise.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GoodsInfoHandler extends Handler {

    final ShoppingGoodsInfoActivity activity;

    GoodsInfoHandler(ShoppingGoodsInfoActivity shoppinggoodsinfoactivity) {
        activity = shoppinggoodsinfoactivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                break;
            case 1:
                // A last visible position equal to count minus one means the list is scrolled to
                // its end.
                if (activity.goodsListView.getLastVisiblePosition() == activity.goodsListView.getCount() - 1)
                    activity.detailLayout.setVisibility(View.VISIBLE);
                else
                    activity.detailLayout.setVisibility(View.GONE);
                break;
        }
    }
}
