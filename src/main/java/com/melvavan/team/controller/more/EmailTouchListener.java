/*
 * Touch listener for BindingEmailActivity that hides the soft keyboard when the input manager is
 * active. Both branches return false, so the touch is never consumed and still reaches the view's
 * other handlers.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;

class EmailTouchListener implements View.OnTouchListener {
    final BindingEmailActivity activity;

    EmailTouchListener(BindingEmailActivity bindingEmailActivity) {
        this.activity = bindingEmailActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.inputManager.isActive()) {
            // Flag 2 is HIDE_NOT_ALWAYS.
            this.activity.inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            return false;
        }
        return false;
    }
}
