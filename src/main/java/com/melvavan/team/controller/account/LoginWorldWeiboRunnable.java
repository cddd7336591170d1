/*
 * Posted to the UI thread after a Weibo login on the world screen: it closes the wait dialog, then
 * fetches user info through authService.
 */
package com.melvavan.team.controller.account;

class LoginWorldWeiboRunnable implements Runnable {

  final LoginWorldWeiboThread thread;

  LoginWorldWeiboRunnable(LoginWorldWeiboThread thread) {
    this.thread = thread;
  }

  @Override
  public void run() {
    thread.activity.dismissWaitDialog();
    thread.activity.authService.fetchUserInfo();
  }
}
