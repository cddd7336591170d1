package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 3 arrives when the pay number request ends, message 0 when the checked orders change.
 */
class TourOrderListHandler extends Handler
{
    final ShoppingAllTourOrderListActivity activity;

    TourOrderListHandler(ShoppingAllTourOrderListActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            return;
        // When payNoTask is null, only progress is hidden. A non-empty pay number opens the payment
        // screen, and an empty one falls back to a toast of the message.
        case 3: // '\003'
            activity.hideProgress();
            if (activity.payNoTask != null)
            {
                if (!"".equals(activity.payNoTask.getOrderPayNo()))
                {
                    activity.startPayActivity(activity.payNoTask.getOrderPayNo());
                }
                else
                {
                    Toast.makeText(activity.getApplicationContext(), activity.payNoTask.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            return;
        // Message 0 only refreshes the totals.
        case 0: // '\0'
            activity.updateTotal();
            return;
        }
    }
}
