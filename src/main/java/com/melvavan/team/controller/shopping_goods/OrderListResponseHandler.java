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

    OrderListResponseHandler(GoodsOrderListFragment goodsorderlistfragment) {
        fragment = goodsorderlistfragment;
    }

    /**
     * Marks the fragment as loading; onFinish() clears the flag.
     */
    public void onStart() {
        fragment.loading = true;
    }

    public void onSuccess(int j, JSONObject jsonobject) {
        try {
            // Only statusCode "1" with a non-empty OrderList is parsed; any other reply leaves the
            // list untouched.
            if ("1".equals(jsonobject.optString("statusCode")) && !"".equals(jsonobject.optString("OrderList"))) {
                // A first load or a refresh replaces the list; otherwise new orders are appended
                // after the current ones.
                if (fragment.needLoad || fragment.refreshing)
                    fragment.adapter.getItems().clear();
                JSONArray jsonarray = jsonobject.optJSONArray("OrderList");
                // Orders are gathered here and added in one addAll, so an exception partway
                // through adds none of this reply's orders.
                ArrayList arraylist = new ArrayList<>();
                int k = jsonarray.length();
                for (int l = 0; l < k; l++) {
                    JSONObject jsonobject1 = jsonarray.optJSONObject(l);
                    HashMap subHash = new HashMap<>();
                    subHash.put("MemberNo", jsonobject1.optString("MemberNo"));
                    subHash.put("MemberName", jsonobject1.optString("MemberName"));
                    subHash.put("NickName", jsonobject1.optString("NickName"));
                    subHash.put(GoodsInfoKeys.providerByNameKey, jsonobject1.optString(GoodsInfoKeys.providerByNameKey));
                    subHash.put("GoodsOrderCode", jsonobject1.optString("GoodsOrderCode"));
                    // Prices are kept as the strings received and are not parsed as numbers.
                    String total = jsonobject1.optString("TotalDiscountPrice");
                    String freight = jsonobject1.optString("OrdersFreightPrice");
                    subHash.put("TotalDiscountPrice", total);
                    subHash.put("OrdersFreightPrice", freight);
                    subHash.put("GoodsOrderStatus", jsonobject1.optString("GoodsOrderStatus"));
                    subHash.put("OrderSubmitTime", jsonobject1.optString("OrderSubmitTime"));
                    subHash.put("TotalGuidePrice", jsonobject1.optString("TotalGuidePrice"));
                    JSONArray jsonarray1 = jsonobject1.optJSONArray("goodsOrderDetailList");
                    ArrayList arraylist1 = new ArrayList<>();
                    int i1 = jsonarray1.length();
                    for (int j1 = 0; j1 < i1; j1++) {
                        JSONObject jsonobject2 = jsonarray1.optJSONObject(j1);
                        HashMap itemHash = new HashMap<>();
                        itemHash.put(GoodsInfoKeys.goodsOrderAmtKey, jsonobject2.optString(GoodsInfoKeys.goodsOrderAmtKey));
                        itemHash.put(GoodsInfoKeys.goodsDiscountPriceKey, jsonobject2.optString(GoodsInfoKeys.goodsDiscountPriceKey));
                        itemHash.put(GoodsInfoKeys.goodsNormsKey, jsonobject2.optString(GoodsInfoKeys.goodsNormsKey));
                        itemHash.put(GoodsInfoKeys.goodsNameKey, jsonobject2.optString(GoodsInfoKeys.goodsNameKey));
                        arraylist1.add(itemHash);
                    }

                    subHash.put("goodsOrderDetailList", arraylist1);
                    arraylist.add(subHash);
                }

                fragment.adapter.getItems().addAll(arraylist);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs after success or an exception, so the list view and the totals always match the
            // list contents.
            fragment.adapter.notifyDataSetChanged();
            fragment.updateTotals();
        }
    }

    /**
     * Shows a short toast and leaves the list unchanged.
     */
    public void onFailure(Throwable throwable, JSONObject jsonobject) {
        Toast.makeText(fragment.getActivity(), "\u8BF7\u6C42\u6570\u636E\u9519\u8BEF", Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the empty view or the list, then clears all three flags so the next request can
     * start.
     */
    public void onFinish() {
        fragment.dismissProgress();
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
