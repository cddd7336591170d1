/*
 * Handles the reply to a receiving-address request for ShoppingBuyCarActivity: onStart shows
 * progress, onSuccess turns each returned address into a string map appended to the activity's
 * addressList, and onFinish hides progress. The outcome goes back through the activity's handler.
 * Message 5 means the reply was handled. Message 6 means a network failure or any exception while
 * parsing. The callback shares addressList, addressIndex and handler with the activity and appends
 * to addressList without clearing it first.
 */
package com.melvavan.team.controller.shopping_goods;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BuyCarAddressCallback extends JsonHttpResponseHandler
{
    /**
     * Activity whose progress views, address list, default index and handler this callback
     * updates.
     */
    final ShoppingBuyCarActivity activity;

    BuyCarAddressCallback(ShoppingBuyCarActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onStart()
    {
        activity.showProgress();
    }

    /**
     * A failed request is reported the same way as a parse error, as message 6, so the handler
     * reacts to both alike.
     */
    public void onFailure(Throwable throwable)
    {
        activity.handler.sendEmptyMessage(6);
    }

    public void onSuccess(JSONObject response)
    {
        try
        {
            // getString throws when statusCode is absent, which lands in the catch below and sends
            // message 6 instead of 5.
            String statusCode = response.getString("statusCode");
            if ("1".equals(statusCode))
            {
                // Each entry becomes one map; the seven keys read with getString are required, so
                // a missing one throws mid-loop, keeping the rows already appended and sending
                // message 6.
                JSONArray extraInfos = response.getJSONArray("memberextrainfos");
                int i = 0;
                int j = extraInfos.length();
                while (i < j)
                {
                    JSONObject jsonObject = extraInfos.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("IsDefault", jsonObject.getString("IsDefault"));
                    hashMap.put("MemberExtraInfoID", jsonObject.getString("MemberExtraInfoID"));
                    hashMap.put("MemberNo", jsonObject.getString("MemberNo"));
                    hashMap.put("RecvAddress", jsonObject.getString("RecvAddress"));
                    hashMap.put("RecvMobile", jsonObject.getString("RecvMobile"));
                    hashMap.put("RecvName", jsonObject.getString("RecvName"));
                    hashMap.put("RecvPhone", jsonObject.getString("RecvPhone"));
                    // The four province and city keys are copied only when RecvProvinceCode
                    // exists, and then all four must be present; otherwise each gets an empty
                    // string, so every map has the same keys.
                    if (jsonObject.has("RecvProvinceCode"))
                    {
                        hashMap.put("RecvProvinceName", jsonObject.getString("RecvProvinceName"));
                        hashMap.put("RecvProvinceCode", jsonObject.getString("RecvProvinceCode"));
                        hashMap.put("RecvCityName", jsonObject.getString("RecvCityName"));
                        hashMap.put("RecvCityCode", jsonObject.getString("RecvCityCode"));
                    } else
                    {
                        hashMap.put("RecvProvinceName", "");
                        hashMap.put("RecvProvinceCode", "");
                        hashMap.put("RecvCityName", "");
                        hashMap.put("RecvCityCode", "");
                    }
                    // RecvZip is optional and becomes an empty string when missing.
                    if (jsonObject.has("RecvZip"))
                    {
                        hashMap.put("RecvZip", jsonObject.getString("RecvZip"));
                    } else
                    {
                        hashMap.put("RecvZip", "");
                    }
                    // Every address starts unchecked, stored as the string "false" rather than a
                    // boolean.
                    hashMap.put("Checked", "false");
                    activity.addressList.add(hashMap);
                    i++;
                }

                // Runs only after the loop, once addressList holds every row of this reply, and
                // before message 5 is handled.
                activity.setDefaultAddressIndex();
                activity.handler.sendEmptyMessage(5);
            } else
            {
                // A status other than "1" leaves addressList unchanged and sets addressIndex to 0.
                activity.addressIndex = 0;
                activity.handler.sendEmptyMessage(5);
            }
        }
        catch (Exception e)
        {
            // Catches JSONException from any missing key or wrong type, plus any other runtime
            // failure, and reports it as message 6.
            activity.handler.sendEmptyMessage(6);
        }
    }

    public void onFinish()
    {
        activity.hideProgress(false);
    }
}
