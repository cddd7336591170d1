/*
 * Runs UI-thread reactions for ShoppingBuyCarActivity, chosen by the message code. Codes 1 to 4
 * cover a server reply, a connection error, a list or total refresh, and the edit-quantity dialog.
 * Codes 5 and 6 come from BuyCarAddressCallback and matter only once submitClicked is set. Any
 * other code is ignored.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class BuyCarHandler extends Handler
{
    final ShoppingBuyCarActivity activity;

    BuyCarHandler(ShoppingBuyCarActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        default:
            return;
        case 1: // '\001'
            // obj must be non-null here, since toString is called on it; only the exact text
            // "success" rebuilds the adapter, and any other text is shown as a toast.
            if (msg.obj.toString().equals("success"))
            {
                activity.resetAdapter();
                return;
            } else
            {
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                return;
            }
        case 2: // '\002'
            Toast.makeText(activity, "\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25\uFF01", Toast.LENGTH_LONG).show();
            return;
        case 3: // '\003'
            // arg1 picks the work: 1 rebuilds the list; 3 also returns RESULT_OK with the original
            // intent and finishes; any positive value refreshes selection state; refreshTotal runs
            // in every case. For example, arg1 = 2 skips resetAdapter but still refreshes
            // selection and total.
            if (msg.arg1 == 1)
            {
                activity.resetAdapter();
            } else
            if (msg.arg1 == 3)
            {
                activity.resetAdapter();
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
            if (msg.arg1 > 0)
            {
                activity.refreshSelectState();
            }
            activity.refreshTotal();
            return;
        case 4: // '\004'
            // obj must be an Integer row position, otherwise the cast throws ClassCastException.
            activity.showEditNumberDialog((Integer)msg.obj);
            return;
        // Messages 5 and 6 do nothing until the user has tapped submit.
        case 5: // '\005'
            if (activity.submitClicked)
            {
                activity.checkout();
            }
            return;
        case 6: // '\006'
            if (activity.submitClicked)
            {
                Toast.makeText(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }
}
