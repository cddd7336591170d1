package com.melvavan.team.controller.guidetab;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusCallback extends com.b.a.a.i {
   final CustomOrderListDetailActivity activity;

   OrderStatusCallback(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(JSONObject response) {
      try {
         // Only a statusCode of "success" sets statusChanged. Other codes and the remaining
         // callbacks change nothing.
         String status = response.getString("statusCode");
         if ("success".equals(status)) {
            activity.statusChanged = true;
         }
      } catch (JSONException e) {
      }

   }

   @Override
   public void a(Throwable error) {
   }

   @Override
   public void b() {
   }

   @Override
   public void a() {
   }
}
