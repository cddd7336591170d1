/*
 * Maps RegisterActivity's message codes to actions after passing each message to the base Handler.
 * Code 1 resets the countdown display, 2 sends the verification code and 3 closes the page with a
 * result. Only one branch runs per message, and other codes do nothing further.
 */
package com.melvavan.team.controller.account;

import android.os.Handler;
import android.os.Message;

/**
 * 注册 Handler<br>
 * 处理倒计时结束、发送验证码和完成注册后的操作
 */
class RegisterHandler extends Handler {

  final RegisterActivity activity;

  RegisterHandler(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 1) {
      // 恢复没有被计时的状态
      activity.setCountdownText(false);
    } else if (msg.what == 2) {
      activity.sendCheckCode();
    } else if (msg.what == 3) {
      activity.finishWithAccount(true); // 带结果地关闭注册页面
    }
  }
}
