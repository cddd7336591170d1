/*
 * Runs the activity's submitOrder on a background thread with payLocked set. onPostExecute clears
 * the flag again on the UI thread once submitOrder has returned.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class SubmitOrderReloadTask extends AsyncTask<Void, Void, Void>
{
    final ShopSubmitOrderActivity activity;

    SubmitOrderReloadTask(ShopSubmitOrderActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void reloadOrderList(Void... params)
    {
        // The lock is set before submitOrder starts, so it covers the whole call.
        activity.payLocked = true;
        activity.submitOrder();
        return null;
    }

    protected void finishReload(Void result)
    {
        super.onPostExecute(result);
        // The flag is cleared only after the background work is done, so it stays set for the full
        // request.
        activity.payLocked = false;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return reloadOrderList(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finishReload(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
