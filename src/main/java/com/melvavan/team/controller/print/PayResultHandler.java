/*
 * Handles the payment result that AlipayThread posts. A null result is treated as a cancelled
 * payment. A what of 1 is parsed into a PayResult, and success marks the order paid through the
 * static orderNo. Other what values are ignored.
 */
package com.melvavan.team.controller.print;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.util.alipay.PayResult;

class PayResultHandler extends Handler
{
  final PrintOrderActivity activity;

  PayResultHandler(PrintOrderActivity a)
  {
    activity = a;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.obj == null)
    {
      Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
      // Only this cancel path hides the progress inside this handler.
      activity.hideProgress();
    }
    else
    {
      switch (msg.what)
      {
        case 1:
        {
          PayResult payResult = new PayResult((String)msg.obj);
          payResult.parse();
          if (payResult.success)
          {
            try
            {
              // The content's "partner" parameter must parse before the order is marked paid. Any
              // exception from that parse or from updateOrderPaid goes to showPayUpdateFailed.
              String temp = payResult.parseParams(payResult.content, "&").getString("partner");
              System.out.println(temp);
              // 付款成功
              activity.updateOrderPaid(PrintOrderActivity.orderNo);
            }
            catch (Exception e)
            {
              activity.showPayUpdateFailed(PrintOrderActivity.orderNo);
            }
          }
          else
          {
            // An unsuccessful payment shows the result's own message and makes no server call.
            Toast.makeText(activity, payResult.getResultMessage(), Toast.LENGTH_SHORT).show();
          }
        }
          break;
        default:
          break;
      }
    }
  }
}
