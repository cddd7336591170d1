/*
 * Touch listener that asks GuideApplicationWorldActivity to hide the keyboard for the touched
 * view. It returns false, so the touch still reaches the view's own handlers.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;

class WorldActivityTouchListener implements View.OnTouchListener {
    final GuideApplicationWorldActivity activity;

    WorldActivityTouchListener(GuideApplicationWorldActivity guideApplicationWorldActivity) {
        this.activity = guideApplicationWorldActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.hideKeyboard(view);
        return false;
    }
}
