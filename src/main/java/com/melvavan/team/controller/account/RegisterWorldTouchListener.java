/*
 * Calls activity.hideKeyboard on each touch of the attached view.
 */
package com.melvavan.team.controller.account;

import android.view.MotionEvent;
import android.view.View;

class RegisterWorldTouchListener implements View.OnTouchListener {
    final RegisterWorldActivity activity;

    RegisterWorldTouchListener(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard(v);
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
