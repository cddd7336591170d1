/*
 * Clear control for the password field: a tap empties the password input and hides the control
 * that was tapped.
 */
package com.melvavan.team.controller.account;

import android.view.View;

class LoginClearPasswordListener implements View.OnClickListener {

  final LoginActivity activity;

  LoginClearPasswordListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.passwordEdit.setText("");
    activity.passwordClearView.setVisibility(View.GONE);
  }
}
