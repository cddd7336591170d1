/*
 * Completion hook for a login service on LoginWorldActivity: on success it ignores the returned
 * JSON, sets result code 800 and calls startLoginOrRegister, while cancellation does nothing.
 */
package com.melvavan.team.controller.account;

import org.json.JSONObject;

class LoginWorldCallback implements com.melvavan.team.service.LoginCallback {

  final LoginWorldActivity activity;

  LoginWorldCallback(LoginWorldActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(JSONObject value) {
    activity.setResult(800);
    activity.startLoginOrRegister();
  }

  @Override
  public void onCancel() {
  }
}
