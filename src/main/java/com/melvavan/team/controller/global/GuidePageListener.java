/*
 * Forwards each newly selected guide page index to GuideActivity.showPage. Scroll offsets and
 * scroll state changes are ignored.
 */
package com.melvavan.team.controller.global;

import android.support.v4.view.ViewPager;

class GuidePageListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageListener(final GuideActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageSelected(final int position) {
        // The position is zero-based and matches the index the adapter uses into guideImages.
        activity.showPage(position);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
