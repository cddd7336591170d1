/*
 * Response handler for the address-list request. It shows the progress layout while the request
 * runs. On a statusCode of "1" it rebuilds the activity's addressList from the "memberextrainfos"
 * array, one string map per address, and then has the activity arrange and redisplay the list. Any
 * other status, a transport failure or a parse error shows the load-failed toast.
 */
package com.melvavan.team.controller.print;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadAddressCallback extends JsonHttpResponseHandler
{
  final PrintOrderActivity activity;

  LoadAddressCallback(PrintOrderActivity a)
  {
    activity = a;
  }

  @Override
  public void onStart()
  {
    // 显示等待动画
    activity.progressLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFinish()
  {
    // 隐藏等待动画
    activity.progressLayout.setVisibility(View.GONE);
  }

  @Override
  public void onFailure(Throwable arg0)
  {
    Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject response)
  {
    try
    {
      if ("1".equals(response.getString("statusCode")))
      {
        // The list is cleared before parsing, so an error partway through leaves only the entries
        // read so far and skips the arrange and refresh calls.
        activity.addressList.clear();
        JSONArray jsonArray = response.getJSONArray("memberextrainfos"); // 返回的地址数组
        int jsonLength = jsonArray.length();
        for (int i = 0; i < jsonLength; i++)
        {
          JSONObject jsonBook = jsonArray.getJSONObject(i);
          HashMap map = new HashMap(); // 记录当前地址的map

          map.put("IsDefault", jsonBook.getString("IsDefault"));
          map.put("MemberExtraInfoID", jsonBook.getString("MemberExtraInfoID"));
          map.put("MemberNo", jsonBook.getString("MemberNo"));
          map.put("RecvAddress", jsonBook.getString("RecvAddress"));
          map.put("RecvMobile", jsonBook.getString("RecvMobile"));
          map.put("RecvName", jsonBook.getString("RecvName"));
          map.put("RecvPhone", jsonBook.getString("RecvPhone"));
          // The province and city fields are read only when RecvProvinceCode exists, and otherwise
          // set to empty strings so every map carries the same keys. A present code with a missing
          // name or city key throws and ends in the failure toast.
          if (jsonBook.has("RecvProvinceCode"))
          {
            map.put("RecvProvinceName", jsonBook.getString("RecvProvinceName"));
            map.put("RecvProvinceCode", jsonBook.getString("RecvProvinceCode"));
            map.put("RecvCityName", jsonBook.getString("RecvCityName"));
            map.put("RecvCityCode", jsonBook.getString("RecvCityCode"));
          }
          else
          {
            map.put("RecvProvinceName", "");
            map.put("RecvProvinceCode", "");
            map.put("RecvCityName", "");
            map.put("RecvCityCode", "");
          }
          // RecvZip is optional in the same way and defaults to an empty string.
          if (jsonBook.has("RecvZip"))
          {
            map.put("RecvZip", jsonBook.getString("RecvZip"));
          }
          else
          {
            map.put("RecvZip", "");
          }
          // Every loaded address starts unchecked, stored as the string "false" rather than as a
          // boolean.
          map.put("Checked", "false");
          activity.addressList.add(map);
        }

        // Both follow-up calls run only after the whole array has parsed without error.
        activity.arrangeAddressList();

        activity.refreshReceiveAddress();
      }
      else
      {
        Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    catch (Exception e)
    {
      Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
