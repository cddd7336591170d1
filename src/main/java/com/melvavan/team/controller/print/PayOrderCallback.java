/*
 * Reports the outcome of the request that records an order as paid and shows the activity's
 * progress while it runs. Every failure path calls showPayUpdateFailed with the order number given
 * at construction.
 */
package com.melvavan.team.controller.print;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class PayOrderCallback extends JsonHttpResponseHandler
{
  final PrintOrderActivity activity;
  private final String orderNo;

  PayOrderCallback(PrintOrderActivity a, String on)
  {
    activity = a;
    orderNo = on;
  }

  @Override
  public void onStart()
  {
    activity.showProgress();
  }

  @Override
  public void onFinish()
  {
    activity.hideProgress();
  }

  @Override
  public void onFailure(Throwable arg0, JSONObject arg1)
  {
    // 更新支付结果失败
    activity.showPayUpdateFailed(orderNo);
  }

  @Override
  public void onSuccess(JSONObject json)
  {
    // optString yields an empty string when status is missing, so such a reply takes the failure
    // branch.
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
