/*
 * Calls the payment SDK's pay method with the order string on this worker thread, logs the order
 * string and the result, and posts the returned result to the activity's payment handler.
 */
package com.melvavan.team.controller.print;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;

class AlipayThread extends Thread
{
  final PrintOrderActivity activity;
  private final String     orderInfo;

  AlipayThread(PrintOrderActivity a, String info)
  {
    activity = a;
    orderInfo = info;
  }

  @Override
  public void run()
  {
    AliPay alipay = new AliPay(activity, activity.payHandler);

    // 调用支付接口
    String result = alipay.pay(orderInfo);

    Log.i("alipay-sdk", "info = " + orderInfo);
    Log.i("alipay-sdk", "result = " + result);

    Message msg = new Message();
    // The what value 1 is the case PayResultHandler parses; a null result reaches that handler as
    // a cancelled payment.
    msg.what = 1;
    msg.obj = result;
    activity.payHandler.sendMessage(msg);
  }
}
