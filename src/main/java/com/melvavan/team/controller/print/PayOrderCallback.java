package com.melvavan.team.controller.print;

import android.widget.Toast;

import org.json.JSONObject;

class PayOrderCallback extends com.b.a.a.i
{
  final PrintOrderActivity activity;
  private final String orderNo;

  PayOrderCallback(PrintOrderActivity a, String on)
  {
    activity = a;
    orderNo = on;
  }

  @Override
  public void a()
  {
    activity.showProgress();
  }

  @Override
  public void b()
  {
    activity.hideProgress();
  }

  @Override
  public void a(Throwable arg0, JSONObject arg1)
  {
    // 更新支付结果失败
    activity.showPayUpdateFailed(orderNo);
  }

  @Override
  public void a(JSONObject json)
  {
    if ("success".equals(json.optString("status")))
    {
      Toast.makeText(activity, "订单已支付", Toast.LENGTH_SHORT).show();
    }
    else
    {
      // 更新支付结果失败
      activity.showPayUpdateFailed(orderNo);
    }
  }
}
