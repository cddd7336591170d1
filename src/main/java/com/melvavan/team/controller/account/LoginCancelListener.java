/*
 * When the login dialog is cancelled, cancels the activity's LoginTask with interruption if one
 * exists, and AsyncTask then skips onPostExecute, so no result toast appears.
 */
package com.melvavan.team.controller.account;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

  final LoginActivity activity;

  LoginCancelListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface arg0) {
    if (activity.loginTask != null) {
      activity.loginTask.cancel(true);
    }
  }

}
