/*
 * Clear control for the world login password field: a tap empties the password input and hides the
 * clear button that was tapped.
 */
package com.melvavan.team.controller.account;

import android.view.View;

class LoginWorldClearPasswordListener implements View.OnClickListener {

  final LoginWorldActivity activity;

  LoginWorldClearPasswordListener(LoginWorldActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.passwordInput.setText("");
    activity.passwordClearButton.setVisibility(View.GONE);
  }
}
