/*
 * Clear control for the account field: a tap empties the account input and hides the control that
 * was tapped.
 */
package com.melvavan.team.controller.account;

import android.view.View;

class LoginClearAccountListener implements View.OnClickListener {

  final LoginActivity activity;

  LoginClearAccountListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.accountEdit.setText("");
    activity.accountClearView.setVisibility(View.GONE);
  }
}
