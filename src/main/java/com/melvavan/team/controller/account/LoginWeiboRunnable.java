/*
 * Posted to the UI thread after a Weibo login: it closes the loading dialog, then fetches user
 * info through sinaService.
 */
package com.melvavan.team.controller.account;

class LoginWeiboRunnable implements Runnable {

  final LoginWeiboThread thread;

  LoginWeiboRunnable(LoginWeiboThread thread) {
    this.thread = thread;
  }

  @Override
  public void run() {
    thread.activity.dismissLoadingDialog();
    thread.activity.sinaService.fetchUserInfo();
  }
}
