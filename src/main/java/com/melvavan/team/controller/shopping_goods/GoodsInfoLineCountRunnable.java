/*
 * Measures the description's line count. Past 2 lines it collapses the text to 2 and marks it not
 * expanded; at 2 lines or fewer it hides the more icon.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;

class GoodsInfoLineCountRunnable implements Runnable {

    final ShoppingGoodsInfoActivity activity;

    GoodsInfoLineCountRunnable(ShoppingGoodsInfoActivity shoppinggoodsinfoactivity) {
        activity = shoppinggoodsinfoactivity;
    }

    public void run() {
        activity.collapsedMaxLines = activity.descriptionText.getLineCount();
        if (activity.collapsedMaxLines > 2) {
            activity.detailExpanded = false;
            activity.descriptionText.setMaxLines(2);
        } else {
            activity.detailMoreIcon.setVisibility(View.GONE);
        }
    }
}
