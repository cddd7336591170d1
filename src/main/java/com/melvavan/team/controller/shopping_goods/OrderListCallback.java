/*
 * Handles the HTTP response for the fragment's order list request and fills its OrderAdapter. The
 * library calls onStart, then onSuccess or onFailure, then onFinish. loadInProgress is therefore
 * true for the whole request, and the flags are reset only at the end. onSuccess turns each JSON
 * order into a map, drops orders whose code the local database still records as unpaid, and
 * appends the rest. onFinish switches between the empty view and the list and schedules the end of
 * the pull-down refresh.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for loading tourguide order list.
 * Parses the JSON response, skips orders that are recorded as unpaid
 * locally and then starts a pay status sync.
 */
class OrderListCallback extends JsonHttpResponseHandler {
    final TourguidePayOrderFragment fragment;

    OrderListCallback(TourguidePayOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // on start
        fragment.loadInProgress = true;
    }

    /**
     * Only a toast is shown here; view state and flags are reset in onFinish, which still runs
     * after a failure.
     */
    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        // on failure
        Toast.makeText(fragment.getActivity(),
                "请求数据错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // on finish
        fragment.hideLoading();
        // This check runs after onSuccess has added its items, so an empty result, or a failed
        // request with no earlier orders, shows the empty view.
        if (fragment.adapter.getOrders().size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.listView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        }

        // Clearing firstLoad stops setUserVisibleHint from loading again, and clearing refreshing
        // makes a later non-refresh response append instead of replacing.
        fragment.loadInProgress = false;
        fragment.firstLoad = false;
        fragment.refreshing = false;
        fragment.finishRefresh();
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // on success
        try {
            // Orders are read only when statusCode is "1" and OrderList is present and non-empty;
            // otherwise the adapter keeps its current orders.
            if ("1".equals(response.optString("statusCode"))
                    && !"".equals(response.optString("OrderList"))) {
                // A first load or a pull-down refresh replaces the list; any other successful
                // response appends to it.
                if (fragment.firstLoad || fragment.refreshing) {
                    fragment.adapter.getOrders().clear();
                }

                boolean syncTask = false;
                boolean hasLocalUnpaid = false;
                HashSet<String> unpaidNos = null;

                // Local unpaid codes are looked up only for type 0. For other types unpaidNos
                // stays null and hasLocalUnpaid stays false, so the set is never read.
                if (0 == fragment.getArguments().getInt("type")) {
                    unpaidNos = fragment.getUnpaidOrderNos();
                    if (0 < unpaidNos.size()) hasLocalUnpaid = true;
                }

                // Parse order list
                JSONArray jsonArray = response.optJSONArray("OrderList");
                JSONObject order, orderDetailJson;
                JSONArray orderDetailList;
                ArrayList<HashMap<String, Object>> itemList = new ArrayList();
                HashMap<String, Object> map;
                ArrayList<HashMap<String, Object>> goodsList;
                HashMap<String, Object> goodsMap;
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    order = jsonArray.optJSONObject(i);
                    map = new HashMap<String, Object>();
                    map.put("GoodsOrderCode",
                            order.optString("GoodsOrderCode"));
                    map.put("GoodsOrderStatus",
                            order.optString("GoodsOrderStatus"));
                    map.put("OrderSubmitTime",
                            order.optString("OrderSubmitTime"));
                    map.put(GoodsInfoKeys.providerByNameKey, order.optString(GoodsInfoKeys.providerByNameKey));
                    String price = order.optString("TotalDiscountPrice");
                    String freightPrice = order.optString("OrdersFreightPrice");
                    
                    map.put("TotalDiscountPrice",
                            price);
                    map.put("OrdersFreightPrice",freightPrice);
                    map.put("TotalGuidePrice",
                    		order.optString("TotalGuidePrice"));
                    map.put("MemberNo", order.optString("MemberNo"));
                    map.put("MemberName", order.optString("MemberName"));
                    map.put("NickName", order.optString("NickName"));

                    // Parse detail list
                    orderDetailList = order
                            .optJSONArray("goodsOrderDetailList");
                    goodsList = new ArrayList();
                    // orderDetailList must exist. A null array throws here and the catch below
                    // swallows it, and the orders parsed so far are lost because addAll runs only
                    // after the loop.
                    for (int j = 0, size = orderDetailList.length(); j < size; j++) {
                        orderDetailJson = orderDetailList.optJSONObject(j);
                        goodsMap = new HashMap();
                        goodsMap.put(GoodsInfoKeys.goodsOrderAmtKey,
                                orderDetailJson
                                        .optString(GoodsInfoKeys.goodsOrderAmtKey));
                        goodsMap.put(
                                GoodsInfoKeys.goodsDiscountPriceKey,
                                orderDetailJson
                                        .optString(GoodsInfoKeys.goodsDiscountPriceKey));
                        goodsMap.put(GoodsInfoKeys.goodsNormsKey,
                                orderDetailJson
                                        .optString(GoodsInfoKeys.goodsNormsKey));
                        goodsMap.put(GoodsInfoKeys.goodsNameKey,
                                orderDetailJson
                                        .optString(GoodsInfoKeys.goodsNameKey));
                        goodsList.add(goodsMap);
                    } // End of for j

                    map.put("goodsOrderDetailList", goodsList);

                    boolean add = true;
                    // Example: codes "A" and "B" arrive and the local set holds "B", so only "A"
                    // is kept and a pay status sync is requested.
                    if (hasLocalUnpaid && unpaidNos.contains(map.get("GoodsOrderCode"))) {
                        add = false;
                        syncTask = true;
                    }

                    if (add) itemList.add(map);
                } // End of for i

                // The sync starts at most once per response, however many orders were skipped, and
                // only when a network connection exists.
                if (syncTask) {
                    if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
                        new PayStatusSyncTask(fragment.getActivity()).execute();
                    }
                }

                fragment.adapter.getOrders().addAll(itemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception or a non-success status, so the list and totals always
            // reflect the adapter's current orders.
            fragment.adapter.notifyDataSetChanged();
            fragment.updateTotals();
        }
    }
}
