/*
 * Clear control for the world login account field: a tap empties the account input and hides the
 * clear button that was tapped.
 */
package com.melvavan.team.controller.account;

import android.view.View;

class LoginWorldClearAccountListener implements View.OnClickListener {

  final LoginWorldActivity activity;

  LoginWorldClearAccountListener(LoginWorldActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.accountInput.setText("");
    activity.accountClearButton.setVisibility(View.GONE);
  }
}
