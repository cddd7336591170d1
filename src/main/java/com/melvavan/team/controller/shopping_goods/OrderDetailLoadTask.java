package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

class OrderDetailLoadTask extends AsyncTask<Void, Void, Void>
{
    final ShoppingCustomOrderDetail detail;

    OrderDetailLoadTask(ShoppingCustomOrderDetail detail)
    {
        super();
        this.detail = detail;
    }

    protected Void loadOrderDetail(Void... params)
    {
        detail.fetchOrderDetail();
        return null;
    }

    /**
     * Pull-to-refresh is ended and progress hidden on every completion. Order info is bound only
     * when at least one goods row was loaded; otherwise emptyLayout is shown.
     */
    protected void finishLoadOrderDetail(Void result)
    {
        super.onPostExecute(result);
        detail.refreshableView.startRefresh();
        detail.progressLayout.setVisibility(View.GONE);
        if (detail.orderGoodsList.size() > 0)
        {
            detail.emptyLayout.setVisibility(View.GONE);
            detail.bindOrderInfo();
        } else
        {
            detail.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return loadOrderDetail(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finishLoadOrderDetail(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
