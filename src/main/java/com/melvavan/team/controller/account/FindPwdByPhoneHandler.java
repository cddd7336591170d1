/*
 * Turns messages into activity calls on the thread whose Looper created the handler, so a
 * background sender can drive the countdown views; any what other than 1 or 2 is dropped.
 */
package com.melvavan.team.controller.account;

import android.os.Handler;
import android.os.Message;

/**
 * 找回密码倒计时：1 计时结束恢复按钮文字，2 验证码已发送开始计时
 */
class FindPwdByPhoneHandler extends Handler {

  final FindPwdByPhoneActivity activity;

  FindPwdByPhoneHandler(FindPwdByPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 1) {
      activity.updateCountdownText(false);
    } else if (msg.what == 2) {
      activity.startCountdown();
    }
  }
}
