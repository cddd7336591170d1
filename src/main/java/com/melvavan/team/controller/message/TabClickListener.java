/*
 * When clicked, moves MessageMainActivity's ViewPager to the fixed page index given at
 * construction.
 */
package com.melvavan.team.controller.message;

import android.view.View;

class TabClickListener
    implements android.view.View.OnClickListener
{

    private int index;
    final MessageMainActivity activity;

    public TabClickListener(MessageMainActivity messagemainactivity, int i)
    {
        activity = messagemainactivity;
        index = 0;
        index = i;
    }

    @Override
    public void onClick(View view)
    {
        activity.viewPager.setCurrentItem(index);
    }
}
