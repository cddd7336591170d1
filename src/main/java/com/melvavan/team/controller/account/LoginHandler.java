/*
 * Dispatches LoginActivity's messages: 1 starts the background login, 4 shows the registration
 * popup, 2 sets result 800 and notifies login state, 3 toasts a user-info failure, and 7 finishes
 * the activity; any other code is ignored.
 */
package com.melvavan.team.controller.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler {

  final LoginActivity activity;

  LoginHandler(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1: {
        activity.startBackgroundLogin();
      }
      break;
      case 4: {
        activity.showRegistPopup();
      }
      break;
      case 2: {
        activity.setResult(800);
        activity.notifyLoginState();
      }
      break;
      case 3: {
        Toast.makeText(activity.context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
      }
      break;
      case 7: {
        activity.finish();
      }
      break;
    }
  }
}
