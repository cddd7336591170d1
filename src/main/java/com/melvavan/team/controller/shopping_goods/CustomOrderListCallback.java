/*
 * Handles the order-list reply for ShoppingAllCustomOrderListActivity. onStart sets retryPending.
 * onSuccess turns each order in OrderList, with its goods lines, into maps. When firstLoad or
 * refreshRequested is set, it replaces the adapter's rows; otherwise it appends them. For type 0,
 * orders whose code appears in the activity's unpaid-order set are left out, and a
 * PayStatusSyncTask is started if the device is online. onFinish switches between the empty view
 * and the list, clears all three flags and schedules the pull-down reset.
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

class CustomOrderListCallback extends JsonHttpResponseHandler
{
    /**
     * Activity whose adapter, flags, views and unpaid-order lookup this callback reads and
     * updates.
     */
    final ShoppingAllCustomOrderListActivity activity;

    CustomOrderListCallback(ShoppingAllCustomOrderListActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Marks a retry as pending. onFinish() clears it again, together with firstLoad and refreshRequested.
     */
    public void onStart()
    {
        activity.retryPending = true;
    }

    public void onSuccess(int httpCode, JSONObject json)
    {
        try
        {
            boolean hasNetworkPending = false;
            // optString yields an empty string for a missing key, so a reply without statusCode is
            // treated as not "1" and changes no rows.
            String statusCode = json.optString("statusCode");
            if ("1".equals(statusCode))
            {
                String orderList = json.optString("OrderList");
                // An absent OrderList gives an empty string and leaves the current rows as they
                // are; when present, its text is non-empty even for an empty JSON array.
                if (!"".equals(orderList))
                {
                    // Clearing happens before parsing, so a reply that fails later in the loop
                    // leaves the list emptied rather than showing old rows.
                    if (activity.firstLoad || activity.refreshRequested)
                    {
                        activity.orderAdapter.getItems().clear();
                    }
                    // optJSONArray returns null when OrderList is not an array, and the length
                    // call then throws into the catch below.
                    JSONArray orderArray = json.optJSONArray("OrderList");
                    HashSet<String> unpaidOrderNos = null;
                    boolean checkPendingPay = false;
                    if (activity.type == 0)
                    {
                        // The unpaid-order set is only consulted for type 0; an empty set turns
                        // the filter off, so every order is shown.
                        unpaidOrderNos = activity.loadUnpaidOrderNos();
                        if (unpaidOrderNos.size() > 0)
                        {
                            checkPendingPay = true;
                        }
                    }
                    List<Map<String, Object>> visibleOrders = new ArrayList<Map<String, Object>>();
                    int orderCount = orderArray.length();

                    int i = 0;
                    while (i < orderCount)
                    {
                        JSONObject orderObject = orderArray.optJSONObject(i);
                        Map<String, Object> order = new HashMap<String, Object>();
                        order.put("MemberNo", orderObject.optString("MemberNo"));
                        order.put("MemberName", orderObject.optString("MemberName"));
                        order.put("NickName", orderObject.optString("NickName"));
                        order.put(GoodsInfoKeys.providerByNameKey, orderObject.optString(GoodsInfoKeys.providerByNameKey));
                        order.put("GoodsOrderCode", orderObject.optString("GoodsOrderCode"));
                        String discountPrice = orderObject.optString("TotalDiscountPrice");
                        String freightPrice = orderObject.optString("OrdersFreightPrice");
                        order.put("TotalDiscountPrice", discountPrice);
                        order.put("OrdersFreightPrice", freightPrice);
                        order.put("OrderSubmitTime", orderObject.optString("OrderSubmitTime"));
                        order.put("TotalGuidePrice", orderObject.optString("TotalGuidePrice"));
                        order.put("GoodsOrderStatus", orderObject.optString("GoodsOrderStatus"));
                        boolean show = true;
                        // Matching uses the GoodsOrderCode string just stored; for example, with
                        // the set {"A1"}, order "A1" is hidden and marks that a pay-status sync is
                        // needed.
                        if (checkPendingPay && unpaidOrderNos.contains(order.get("GoodsOrderCode")))
                        {
                            show = false;
                            hasNetworkPending = true;
                        }
                        // Goods lines are built even for hidden orders; a missing
                        // goodsOrderDetailList gives null, and the length call throws into the
                        // catch.
                        JSONArray goodsArray = orderObject.optJSONArray("goodsOrderDetailList");
                        List<Map<String, Object>> goodsDetails = new ArrayList<Map<String, Object>>();
                        int goodsCount = goodsArray.length();

                        int j = 0;
                        while (j < goodsCount)
                        {
                            JSONObject goodsObject = goodsArray.optJSONObject(j);
                            Map<String, Object> goods = new HashMap<String, Object>();
                            goods.put(GoodsInfoKeys.goodsNameKey, goodsObject.optString(GoodsInfoKeys.goodsNameKey));
                            goods.put(GoodsInfoKeys.goodsNormsKey, goodsObject.optString(GoodsInfoKeys.goodsNormsKey));
                            goods.put(GoodsInfoKeys.goodsOrderAmtKey, goodsObject.optString(GoodsInfoKeys.goodsOrderAmtKey));
                            goods.put(GoodsInfoKeys.goodsDiscountPriceKey, goodsObject.optString(GoodsInfoKeys.goodsDiscountPriceKey));
                            goodsDetails.add(goods);
                            j += 1;
                        }
                        order.put("goodsOrderDetailList", goodsDetails);
                        if (show)
                        {
                            visibleOrders.add(order);
                        }
                        i += 1;
                    }
                    // At most one sync task starts per reply, however many orders were hidden, and
                    // none starts while offline.
                    if (hasNetworkPending && CommonUtils.isNetworkConnected(activity))
                    {
                        new PayStatusSyncTask(activity).execute(new Void[0]);
                    }
                    // Rows are added only after the whole page parsed, so a failure mid-loop adds
                    // none of this page's orders.
                    activity.orderAdapter.getItems().addAll(visibleOrders);
                    return;
                }
                return;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        finally
        {
            // The finally block also runs after the early returns and after a status other than
            // "1", so the list and totals are redrawn on every success reply.
            activity.orderAdapter.notifyDataSetChanged();
            activity.updateTotals();
        }
    }

    public void onFailure(Throwable throwable, JSONObject json)
    {
        // The failure toast is the only reaction here; onFinish still runs and resets the flags
        // and views.
        Toast.makeText(activity, "\u8bf7\u6c42\u6570\u636e\u9519\u8bef", Toast.LENGTH_SHORT).show();
    }

    public void onFinish()
    {
        activity.hideProgress();
        // The empty view is chosen from the adapter's row count after this reply, so an append
        // that adds nothing keeps earlier rows visible.
        if (activity.orderAdapter.getItems().size() == 0)
        {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
        else
        {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
        }
        // Clearing firstLoad and refreshRequested makes the next reply append, unless the activity
        // sets one of them again.
        activity.retryPending = false;
        activity.firstLoad = false;
        activity.refreshRequested = false;
        activity.scheduleRefresh();
    }
}
