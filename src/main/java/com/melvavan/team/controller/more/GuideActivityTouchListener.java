/*
 * Touch listener that asks GuideApplicationActivity to hide the keyboard for the touched view. It
 * returns false, leaving the touch unconsumed for the view's own handling.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;

class GuideActivityTouchListener implements View.OnTouchListener {
    final GuideApplicationActivity activity;

    GuideActivityTouchListener(GuideApplicationActivity guideApplicationActivity) {
        this.activity = guideApplicationActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.hideKeyboard(view);
        return false;
    }
}
