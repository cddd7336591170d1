/*
 * Handles the order-list reply for ShoppingAllTourOrderListActivity. onStart sets loading.
 * onSuccess parses OrderList into order maps with goods lines. It replaces the adapter's orders
 * when requestFailed or loadable is set, and appends them otherwise. For type 0, orders whose code
 * is in queryPrintedOrderNos are hidden, and a PayStatusSyncTask starts when online. onFinish
 * picks the empty view or the list, clears the three flags and schedules the pull-down reset.
 * TourOrderListLoadRunnable sets requestFailed to force a full replace.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TourOrderListCallback extends JsonHttpResponseHandler
{
    final ShoppingAllTourOrderListActivity activity;

    TourOrderListCallback(ShoppingAllTourOrderListActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Sets loading. onFinish() clears it when the request completes.
     */
    public void onStart()
    {
        activity.loading = true;
    }

    public void onSuccess(int statusCode, JSONObject json)
    {
        try
        {
            // Both keys are read with optString, so missing ones become empty strings and the
            // reply then changes no rows.
            String apiStatus = json.optString("statusCode");
            String orderList = json.optString("OrderList");
            if ("1".equals(apiStatus) && !"".equals(orderList))
            {
                // Clearing happens before parsing, so an exception later leaves the list empty
                // instead of keeping old rows.
                if (activity.requestFailed || activity.loadable)
                {
                    activity.adapter.getOrders().clear();
                }
                List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
                boolean hasPendingPayment = false;
                HashSet<String> existingOrderNos = null;
                boolean shouldCheckExisting = false;
                if (activity.type == 0)
                {
                    // Looked up only for type 0; an empty set disables filtering, so every order
                    // is shown.
                    existingOrderNos = activity.queryPrintedOrderNos();
                    if (existingOrderNos.size() > 0)
                    {
                        shouldCheckExisting = true;
                    }
                }
                // A non-array OrderList yields null here and the length call throws into the
                // catch.
                JSONArray orderArray = json.optJSONArray("OrderList");
                int orderCount = orderArray.length();

                int i = 0;
                while (i < orderCount)
                {
                    JSONObject orderObj = orderArray.optJSONObject(i);
                    Map<String, Object> order = new HashMap<String, Object>();
                    order.put("GoodsOrderCode", orderObj.optString("GoodsOrderCode"));
                    order.put("GoodsOrderStatus", orderObj.optString("GoodsOrderStatus"));
                    order.put("OrderSubmitTime", orderObj.optString("OrderSubmitTime"));
                    String priceText = orderObj.optString("TotalDiscountPrice");
                    String freightText = orderObj.optString("OrdersFreightPrice");
                    order.put("TotalDiscountPrice", priceText);
                    order.put("OrdersFreightPrice", freightText);
                    order.put("TotalGuidePrice", orderObj.optString("TotalGuidePrice"));
                    order.put("MemberNo", orderObj.optString("MemberNo"));
                    order.put("MemberName", orderObj.optString("MemberName"));
                    order.put("NickName", orderObj.optString("NickName"));
                    order.put(GoodsInfoKeys.providerByNameKey, orderObj.optString(GoodsInfoKeys.providerByNameKey));
                    // Goods lines are parsed even for orders that end up hidden; a missing list
                    // throws into the catch.
                    JSONArray itemArray = orderObj.optJSONArray("goodsOrderDetailList");
                    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    int itemCount = itemArray.length();

                    int j = 0;
                    while (j < itemCount)
                    {
                        JSONObject itemObj = itemArray.optJSONObject(j);
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put(GoodsInfoKeys.goodsNameKey, itemObj.optString(GoodsInfoKeys.goodsNameKey));
                        item.put(GoodsInfoKeys.goodsNormsKey, itemObj.optString(GoodsInfoKeys.goodsNormsKey));
                        item.put(GoodsInfoKeys.goodsOrderAmtKey, itemObj.optString(GoodsInfoKeys.goodsOrderAmtKey));
                        item.put(GoodsInfoKeys.goodsDiscountPriceKey, itemObj.optString(GoodsInfoKeys.goodsDiscountPriceKey));
                        items.add(item);
                        j += 1;
                    }
                    order.put("goodsOrderDetailList", items);
                    boolean shouldAdd = true;
                    // For example, with the set {"T9"}, order "T9" is skipped and flags that a
                    // pay-status sync should run.
                    if (shouldCheckExisting && existingOrderNos.contains(order.get("GoodsOrderCode")))
                    {
                        shouldAdd = false;
                        hasPendingPayment = true;
                    }
                    if (shouldAdd)
                    {
                        orders.add(order);
                    }
                    i += 1;
                }
                // At most one sync task starts per reply, and only while the device is online.
                if (hasPendingPayment && CommonUtils.isNetworkConnected(activity))
                {
                    new PayStatusSyncTask(activity).execute(new Void[0]);
                }
                // The page is added in one step after the loop, so a parse failure adds none of
                // its orders.
                activity.adapter.getOrders().addAll(orders);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Runs on every success path, including a status other than "1" and caught exceptions,
            // so the adapter and total always redraw.
            activity.adapter.notifyDataSetChanged();
            activity.updateTotal();
        }
    }

    public void onFailure(Throwable throwable, JSONObject json)
    {
        Toast.makeText(activity, "\u8bf7\u6c42\u6570\u636e\u9519\u8bef", Toast.LENGTH_SHORT).show();
    }

    public void onFinish()
    {
        activity.hideProgress();
        // Uses the adapter's order count after this reply; an append that added nothing still
        // shows the earlier rows.
        if (activity.adapter.getOrders().size() == 0)
        {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
        else
        {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
        }
        // Resetting requestFailed and loadable makes the next reply append unless one of them is
        // set again.
        activity.loading = false;
        activity.requestFailed = false;
        activity.loadable = false;
        activity.scheduleRefresh();
    }
}
