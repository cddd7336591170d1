/*
 * Handles results posted to the order detail screen: what 1 toasts acceptance or refusal according
 * to the activity's actionType and finishes it with a true result; what 2 toasts msg.obj; other
 * codes are ignored.
 */
package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OrderDetailHandler extends Handler {
   final CustomOrderListDetailActivity activity;

   OrderDetailHandler(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Toast toast;
      switch (msg.what) {
         case 1:
            String tips = "";
            // Any actionType other than ACTION_RECEIVE gets the refusal text; actionType must be
            // non-null.
            if (this.activity.actionType.equals(CustomOrderListDetailActivity.ACTION_RECEIVE)) {
               tips = "恭喜您成功接单！";
            } else {
               tips = "您已经拒绝了该订单！";
            }

            toast = Toast.makeText(activity, tips, Toast.LENGTH_LONG);
            toast.show();
            activity.finishWithResult(true);
            break;
         case 2:
            toast = Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG);
            toast.show();
            break;
      }

   }
}
