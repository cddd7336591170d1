/*
 * Completion hook for a login service: on success it ignores the returned JSON, sets result code
 * 800 on LoginActivity and calls notifyLoginState, while cancellation does nothing.
 */
package com.melvavan.team.controller.account;

import org.json.JSONObject;

class LoginCallback implements com.melvavan.team.service.LoginCallback {

  final LoginActivity activity;

  LoginCallback(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(JSONObject value) {
    activity.setResult(800);
    activity.notifyLoginState();
  }

  @Override
  public void onCancel() {
  }
}
