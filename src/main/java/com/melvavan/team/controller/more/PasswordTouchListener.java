/*
 * Touch listener for ModifyPasswordActivity that hides the soft keyboard (flag 2, HIDE_NOT_ALWAYS)
 * when the input method manager is active. Both branches return false, so the touch is never
 * consumed.
 */
package com.melvavan.team.controller.more;

import android.view.MotionEvent;
import android.view.View;

class PasswordTouchListener implements View.OnTouchListener {
    final ModifyPasswordActivity activity;

    PasswordTouchListener(ModifyPasswordActivity modifyPasswordActivity) {
        this.activity = modifyPasswordActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.inputMethodManager.isActive()) {
            this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            return false;
        }
        return false;
    }
}
