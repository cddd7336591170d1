/*
 * Turns an order list JSON reply into one map per order, each holding a list of goods detail maps,
 * and adds them to the fragment's adapter. A reply is used only when statusCode is "1" and
 * OrderList is not empty. When needLoad or refreshing is set, the current items are replaced;
 * otherwise new items are appended. onStart sets loading. onFinish hides the progress, picks the
 * empty view or the list by item count, clears the loading, needLoad and refreshing flags, and
 * calls scheduleRefresh.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melvavan.team.service.GoodsInfoKeys;

/**
 * Fills the fragment's order list from a JSON reply; onFinish() then restores visibility and the loading
 * flags.
 */
class OrderListResponseHandler extends JsonHttpResponseHandler {

    final GoodsOrderListFragment fragment;

    OrderListResponseHandler(GoodsOrderListFragment goodsOrderListFragment) {
        fragment = goodsOrderListFragment;
    }

    /**
     * Marks the fragment as loading; onFinish() clears the flag.
     */
    public void onStart() {
        fragment.loading = true;
    }

    public void onSuccess(int statusCode, JSONObject response) {
        try {
            // optString gives an empty string for a missing OrderList, so this check skips replies
            // without orders.
            if ("1".equals(response.optString("statusCode")) && !"".equals(response.optString("OrderList"))) {
                // Clearing happens only after the reply passes the check, so a rejected reply
                // keeps the items already shown.
                if (fragment.needLoad || fragment.refreshing)
                    fragment.adapter.getItems().clear();
                JSONArray orderList = response.optJSONArray("OrderList");
                ArrayList orders = new ArrayList<>();
                int k = orderList.length();
                for (int l = 0; l < k; l++) {
                    JSONObject order = orderList.optJSONObject(l);
                    HashMap subHash = new HashMap<>();
                    subHash.put("MemberNo", order.optString("MemberNo"));
                    subHash.put("MemberName", order.optString("MemberName"));
                    subHash.put("NickName", order.optString("NickName"));
                    subHash.put(GoodsInfoKeys.providerByNameKey, order.optString(GoodsInfoKeys.providerByNameKey));
                    subHash.put("GoodsOrderCode", order.optString("GoodsOrderCode"));
                    // Prices are kept as the strings the server sent; no number parsing happens
                    // here.
                    String total = order.optString("TotalDiscountPrice");
                    String freight = order.optString("OrdersFreightPrice");
                    subHash.put("TotalDiscountPrice", total);
                    subHash.put("OrdersFreightPrice", freight);
                    subHash.put("GoodsOrderStatus", order.optString("GoodsOrderStatus"));
                    subHash.put("OrderSubmitTime", order.optString("OrderSubmitTime"));
                    subHash.put("TotalGuidePrice", order.optString("TotalGuidePrice"));
                    JSONArray detailList = order.optJSONArray("goodsOrderDetailList");
                    ArrayList details = new ArrayList<>();
                    int i1 = detailList.length();
                    for (int j1 = 0; j1 < i1; j1++) {
                        JSONObject detail = detailList.optJSONObject(j1);
                        HashMap itemHash = new HashMap<>();
                        itemHash.put(GoodsInfoKeys.goodsOrderAmtKey, detail.optString(GoodsInfoKeys.goodsOrderAmtKey));
                        itemHash.put(GoodsInfoKeys.goodsDiscountPriceKey, detail.optString(GoodsInfoKeys.goodsDiscountPriceKey));
                        itemHash.put(GoodsInfoKeys.goodsNormsKey, detail.optString(GoodsInfoKeys.goodsNormsKey));
                        itemHash.put(GoodsInfoKeys.goodsNameKey, detail.optString(GoodsInfoKeys.goodsNameKey));
                        details.add(itemHash);
                    }

                    subHash.put("goodsOrderDetailList", details);
                    orders.add(subHash);
                }

                // Added in one step after the whole array is parsed, so an exception partway
                // through adds none of this reply's orders.
                fragment.adapter.getItems().addAll(orders);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs even after an exception, so the list and totals reflect whatever the adapter
            // now holds.
            fragment.adapter.notifyDataSetChanged();
            fragment.updateTotals();
        }
    }

    public void onFailure(Throwable throwable, JSONObject errorResponse) {
        // Failure only shows a fixed toast; the item list is left as it is, and onFinish still
        // resets the flags.
        Toast.makeText(fragment.getActivity(), "\u8BF7\u6C42\u6570\u636E\u9519\u8BEF", Toast.LENGTH_SHORT).show();
    }

    public void onFinish() {
        fragment.dismissProgress();
        // Decided after onSuccess or onFailure has run, from the items the adapter now holds.
        if (fragment.adapter.getItems().size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.innerListView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.innerListView.setVisibility(View.VISIBLE);
        }
        fragment.loading = false;
        fragment.needLoad = false;
        fragment.refreshing = false;
        fragment.scheduleRefresh();
    }
}
