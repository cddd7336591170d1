/*
 * Handles the response to ReceiveAddressActivity's set-default request. The activity's progress is
 * shown when the request starts and hidden when it finishes. A network failure, or any statusCode
 * other than "1", produces a save_fail toast and leaves the list unchanged. On success the local
 * flags are updated, the list and index are returned as the result, and the page closes with the
 * slide animation.
 */
package com.melvavan.team.controller.print;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置默认地址的回调: 成功后选中的地址成为唯一的默认地址, 并带着地址列表返回.
 */
class DefaultAddressCallback extends JsonHttpResponseHandler
{
  final ReceiveAddressActivity activity;

  DefaultAddressCallback(ReceiveAddressActivity a)
  {
    activity = a;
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
  public void onFailure(Throwable arg0)
  {
    Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject response)
  {
    if (!"1".equals(response.optString("statusCode")))
    {
      Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
      return;
    }
    // Rewrites the flag on every entry, so any earlier default is cleared without reloading. For
    // example, with three addresses and selectedIndex 1, the flags become "0", "1", "0".
    for (int i = 0; i < activity.addressList.size(); i++)
    {
      ((HashMap)activity.addressList.get(i)).put("IsDefault", i == activity.selectedIndex ? "1" : "0");
    }
    Intent intent = new Intent();
    intent.putExtra("dataList", activity.addressList);
    intent.putExtra("idx", activity.selectedIndex);
    // Result code 300 is one of the two codes, with 100, that PrintOrderActivity accepts for its
    // request 1.
    activity.setResult(300, intent);
    activity.finishWithAnimation();
  }
}
