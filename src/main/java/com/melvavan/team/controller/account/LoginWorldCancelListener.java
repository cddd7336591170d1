/*
 * When the world login dialog is cancelled, cancels the activity's LoginWorldTask with
 * interruption if one exists, and AsyncTask then skips onPostExecute, so no result toast appears.
 */
package com.melvavan.team.controller.account;

import android.content.DialogInterface;

class LoginWorldCancelListener implements DialogInterface.OnCancelListener {

  final LoginWorldActivity activity;

  LoginWorldCancelListener(LoginWorldActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface arg0) {
    if (activity.loginTask != null) {
      activity.loginTask.cancel(true);
    }
  }

}
