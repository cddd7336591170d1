package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OrderGuideHandler extends Handler {
   final CustomOrderGuideActivity activity;

   OrderGuideHandler(CustomOrderGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Toast toast;
      // what 1 refreshes the dates, 2 and 4 toast msg.obj for a long duration, and 3 (order saved)
      // opens the pay page. Any other code is ignored.
      switch (msg.what) {
         case 1:
            this.activity.refreshDates();
            break;
         case 2:
         case 4:
            toast = Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG);
            toast.show();
            break;
         case 3:
            this.activity.openPayPage();
      }

   }
}
