/*
 * Forwards each newly selected ad pager index to ShoppingMainActivity.showAdPage; scroll progress
 * and scroll state changes are ignored.
 */
package com.melvavan.team.controller.shopping_goods;

/**
 * Ad view pager page-changed listener.
 */
class ShoppingPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final ShoppingMainActivity activity;

    ShoppingPageChangeListener(ShoppingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Called with the new page index when a swipe settles on a page or the current item
        // changes.
        activity.showAdPage(position);
    }

    @Override
    public void onPageScrolled(int position,
                   float positionOffset, int positionOffsetPixels) {
        // empty implementation
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // empty implementation
    }
}
