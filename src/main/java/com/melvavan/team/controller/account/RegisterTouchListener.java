/*
 * Hides the keyboard on any touch of the registration view and returns false, so the event is not
 * consumed.
 */
package com.melvavan.team.controller.account;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListener implements View.OnTouchListener {

  final RegisterActivity activity;

  RegisterTouchListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View arg0, MotionEvent arg1) {
    activity.hideKeyboard(arg0);
    return false;
  }
}
