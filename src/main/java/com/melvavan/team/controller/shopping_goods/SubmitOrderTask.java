/*
 * Runs the activity's requestFreightPrice on a background thread with payLocked set. onPostExecute
 * clears the flag again on the UI thread once the request has returned.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class SubmitOrderTask extends AsyncTask<Void, Void, Void>
{
    final ShopSubmitOrderActivity activity;

    SubmitOrderTask(ShopSubmitOrderActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void submitOrder(Void... params)
    {
        // Set before the request starts, so payLocked covers the whole freight-price call.
        activity.payLocked = true;
        activity.requestFreightPrice();
        return null;
    }

    protected void finishSubmit(Void result)
    {
        super.onPostExecute(result);
        // Cleared on the UI thread only after requestFreightPrice has finished.
        activity.payLocked = false;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return submitOrder(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finishSubmit(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
