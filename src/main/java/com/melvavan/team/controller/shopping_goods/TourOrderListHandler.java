package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Walks through tourTypes one index at a time. Messages 1 and 2 advance tourIndex and either load
 * the next type or finish the run.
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
        // Message 1 advances without saving. After the last type, the error is shown only if
        // nothing was collected and shouldShowError agrees.
        case 1: // '\001'
            activity.tourIndex = activity.tourIndex + 1;
            if (activity.tourIndex < activity.tourTypes.length)
            {
                activity.loadNextTour();
                return;
            }
            activity.hideProgress();
            if (activity.tourOrders.size() == 0)
            {
                if (activity.shouldShowError())
                {
                    ShoppingAllTourOrderListActivity.showErrorMessage(activity, "");
                }
            }
            else
            {
                activity.showList();
            }
            return;
        // Message 2 saves the current result before advancing. Once the last type is done, the
        // list is shown.
        case 2: // '\002'
            activity.saveResult();
            activity.tourIndex = activity.tourIndex + 1;
            if (activity.tourIndex < activity.tourTypes.length)
            {
                activity.loadNextTour();
                return;
            }
            activity.hideProgress();
            activity.showList();
            return;
        // When lastResult is null, only progress is hidden. A non-empty result goes to the error
        // display, and an empty one falls back to a toast of the message.
        case 3: // '\003'
            activity.hideProgress();
            if (activity.lastResult != null)
            {
                if (!"".equals(activity.lastResult.getResult()))
                {
                    ShoppingAllTourOrderListActivity.showErrorMessage(activity, activity.lastResult.getResult());
                }
                else
                {
                    Toast.makeText(activity.getApplicationContext(), activity.lastResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            return;
        // Message 0 only refreshes the totals.
        case 0: // '\0'
            activity.updateTotals();
            return;
        }
    }
}
