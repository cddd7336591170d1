/*
 * HTTP callback for an order status request: a response whose statusCode is success sets the
 * activity's statusChanged flag; a missing field, a failure or any other status leaves the flag as
 * it was.
 */
package com.melvavan.team.controller.guidetab;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusCallback extends JsonHttpResponseHandler {
   final CustomOrderListDetailActivity activity;

   OrderStatusCallback(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         String status = response.getString("statusCode");
         if ("success".equals(status)) {
            activity.statusChanged = true;
         }
      } catch (JSONException e) {
      }

   }

   @Override
   public void onFailure(Throwable error) {
   }

   @Override
   public void onFinish() {
   }

   @Override
   public void onStart() {
   }
}
