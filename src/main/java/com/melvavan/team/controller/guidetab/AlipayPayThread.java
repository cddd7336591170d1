/*
 * Runs an AliPay payment off the UI thread: run makes the pay call with the stored order string,
 * logs both, and posts the returned result string to the activity's handler as a message with what
 * 1.
 */
package com.melvavan.team.controller.guidetab;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;

class AlipayPayThread extends Thread {
   private final String orderInfo;
   final PayOrderGuideActivity activity;

   AlipayPayThread(PayOrderGuideActivity activity, String info) {
      this.activity = activity;
      this.orderInfo = info;
   }

   @Override
   public void run() {
      AliPay aliPay = new AliPay(this.activity, this.activity.handler);
      String result = aliPay.pay(this.orderInfo);
      Log.i("alipay-sdk", "info = " + orderInfo);
      Log.i("alipay-sdk", "result = " + result);
      Message msg = new Message();
      msg.what = 1;
      msg.obj = result;
      activity.handler.sendMessage(msg);
   }
}
