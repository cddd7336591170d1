/*
 * Dispatches UI work for ShoppingCustomOrderListActivity by message code, using actionType and
 * selectedPosition as shared selection state. Messages 1 to 3 act only while actionType is 0,
 * meaning no action is in progress. Message 4 runs the chosen action. Message 5 shows a fixed
 * toast and clears the selection. Message 6 turns the statusTask result into the pay screen or an
 * error toast. Message 7 opens the comment screen, and codes without a case are ignored.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class CustomOrderListHandler extends Handler
{
    final ShoppingCustomOrderListActivity activity;

    CustomOrderListHandler(ShoppingCustomOrderListActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 5: // '\005'
            Toast.makeText(activity.getApplicationContext(),
                    "\u8BA2\u5355\u5B58\u5728\u7F3A\u8D27\u7684\u7269\u54C1\uFF0C\u65E0\u6CD5\u5B8C\u6210\u4EA4\u6613\uFF01", Toast.LENGTH_LONG).show();
            activity.actionType = 0;
            activity.selectedPosition = -1;
            return;
        case 4: // '\004'
            // actionType 1 loads the order detail and 2 asks to confirm payment; any other value
            // resets the selection so later list messages work again.
            if (activity.actionType == 1)
            {
                activity.loadOrderDetail();
            }
            else if (activity.actionType == 2)
            {
                activity.showPayConfirmDialog();
            }
            else
            {
                activity.actionType = 0;
                activity.selectedPosition = -1;
            }
            return;
        case 6: // '\006'
            activity.progressLayout.setVisibility(View.GONE);
            // With statusTask null only progress is hidden; a non-empty pay number opens the pay
            // screen, an empty one shows the task's error text.
            if (activity.statusTask != null)
            {
                if (!"".equals(activity.statusTask.getOrderPayNo()))
                {
                    activity.startPayActivity(activity.statusTask.getOrderPayNo());
                } else
                {
                    Toast.makeText(activity.getApplicationContext(), activity.statusTask.getErrorMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            return;
        case 2: // '\002'
        case 1: // '\001'
            // Codes 1 and 2 share one branch and pass their own code on, so reloadOrder can tell
            // them apart using the row index in arg1.
            if (activity.actionType == 0)
            {
                activity.reloadOrder(msg.what, msg.arg1);
            }
            return;
        case 3: // '\003'
            if (activity.actionType == 0)
            {
                activity.showOrderActionDialog(msg.what, msg.arg1);
            }
            return;
        case 7: // '\007'
            // arg1 and arg2 are passed through unchanged to pick what the comment screen shows.
            activity.showCommentActivity(msg.arg1, msg.arg2);
            return;
        }
    }
}
