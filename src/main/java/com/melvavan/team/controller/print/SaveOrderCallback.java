/*
 * Handles the save-order response and shows the activity's progress while the request runs. On
 * status "success" it stores the returned order number in the static PrintOrderActivity.orderNo,
 * which PayResultHandler later reads, and starts payment. A transport or JSON error shows the
 * save-failed toast.
 */
package com.melvavan.team.controller.print;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SaveOrderCallback extends JsonHttpResponseHandler
{
  final PrintOrderActivity activity;

  SaveOrderCallback(PrintOrderActivity a)
  {
    activity = a;
  }

  @Override
  public void onSuccess(JSONObject jsonUser)
  {
    try
    {
      // A missing status or orderNo key throws JSONException and ends in the failure toast. An
      // empty orderNo keeps the saved message but does not start payment.
      String status = jsonUser.getString("status");
      if ("success".equals(status))
      {
        Toast.makeText(activity.getApplicationContext(), "订单保存成功！", Toast.LENGTH_SHORT).show();
        // 成功后将订单号保存
        PrintOrderActivity.orderNo = jsonUser.getString("orderNo");
        // 防止orderNo为空
        if (PrintOrderActivity.orderNo != null && PrintOrderActivity.orderNo.length() > 0)
        {
          // 启动订单支付
          activity.startPay();
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      Toast.makeText(activity.getApplicationContext(), "订单保存失败！", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(Throwable arg0)
  {
    Toast.makeText(activity.getApplicationContext(), "订单保存失败！", Toast.LENGTH_SHORT).show();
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
}
