/*
 * Touch listener that hides the soft keyboard on any touch of its view; returning false leaves the
 * event to the view's normal handling.
 */
package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final FriendAddActivity activity;

    KeyboardHideTouchListener(FriendAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard(v);
        return false;
    }
}
