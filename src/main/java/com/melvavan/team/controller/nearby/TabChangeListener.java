/*
 * Keeps NearbyMainActivity's header in step with the pager. On each page selection it recolours
 * the two tab labels, starts the map for the second page and slides the cursor from the old page
 * position to the new one. The step size is taken from the activity's offset and cursorWidth when
 * the listener is built, and the activity's currentIndex tracks the cursor's page.
 */
package com.melvavan.team.controller.nearby;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvavan.team.R;

public class TabChangeListener implements OnPageChangeListener {
    final NearbyMainActivity activity;
    int tabStep;
    int tabOffset;

    public TabChangeListener(NearbyMainActivity activity) {
        this.activity = activity;
        // Distance the cursor moves per page; for example, an offset of 510 and a width of 60 give
        // 510 * 2 + 60 = 1080, one screen width.
        tabStep = activity.offset * 2 + activity.cursorWidth;
        tabOffset = tabStep * 2;
    }

    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                activity.spotNameView.setTextColor(activity.getResources().getColor(R.color.top_press));
                activity.hotelNameView.setTextColor(activity.getResources().getColor(R.color.top_unpress));
                break;
            case 1:
                activity.hotelNameView.setTextColor(activity.getResources().getColor(R.color.top_press));
                activity.spotNameView.setTextColor(activity.getResources().getColor(R.color.top_unpress));
                activity.mapFragment.loadMap();
                break;
        }
        // Animates over 300 ms from the previous page's position to the new one, so currentIndex
        // must be read here before it is overwritten; fill-after keeps the cursor where it ends.
        Animation animation = new TranslateAnimation(
                tabStep * activity.currentIndex, tabStep * arg0, 0, 0);

        activity.currentIndex = arg0;
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.cursor.startAnimation(animation);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // do nothing
    }
}
