package com.melvavan.team.controller.shopping_goods;

/**
 * Ad view pager page-changed listener.
 */
class ShoppingPageChangeListener implements android.support.v4.view.bn {
    final ShoppingMainActivity activity;

    ShoppingPageChangeListener(ShoppingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.showAdPage(position);
    }

    @Override
    public void a(int position,
                   float positionOffset, int positionOffsetPixels) {
        // empty implementation
    }

    @Override
    public void b(int state) {
        // empty implementation
    }
}
