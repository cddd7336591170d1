/*
 * Restyles the two tab buttons of DestMulByExtDataFragmentActivity when the pager selects a page.
 * The tab for the chosen page gets the pressed background and white text, and the other tab gets
 * the normal background and title_color text. Page 0 highlights chnTab and page 1 highlights
 * foreignTab; other positions change nothing, and scroll callbacks are ignored.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.melvavan.team.R;

public class TabPageChangeListener implements OnPageChangeListener {

    final DestMulByExtDataFragmentActivity activity;

    public TabPageChangeListener(DestMulByExtDataFragmentActivity destList) {
        super();
        activity = destList;
    }

    public void onPageSelected(int position) {
        switch (position) {
        case 1:
            activity.chnText.setTextColor(activity.getResources().getColor(R.color.title_color));
            // "#FFFFFF" parses to opaque white.
            activity.foreignText.setTextColor(Color.parseColor("#FFFFFF"));
            activity.chnTab.setBackgroundResource(R.drawable.button_left_background_normal);
            activity.foreignTab.setBackgroundResource(R.drawable.button_right_background_pressed);
            break;

        case 0:
            activity.chnText.setTextColor(Color.parseColor("#FFFFFF"));
            activity.foreignText.setTextColor(activity.getResources().getColor(R.color.title_color));
            activity.chnTab.setBackgroundResource(R.drawable.button_left_background_pressed);
            activity.foreignTab.setBackgroundResource(R.drawable.button_right_background_normal);
            break;
        default:
            break;
        }
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageScrollStateChanged(int i) {
    }
}
