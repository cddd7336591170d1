/*
 * Holds the views of one exception trade row and binds them from the trade map at a position in
 * the activity's orderList. Each trade map carries totalPrice, tradeNo, an isOpen string flag and
 * an orderList of sub-order maps; when isOpen is "1", one sub-order view is inflated per entry. A
 * click on the pay area goes to the activity's handler as message 1 with the row position. A click
 * on the open area flips isOpen and redraws the list.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

class ExceptionOrderViewHolder implements View.OnClickListener {

    /**
     * Set on each bind because a recycled holder serves other rows; the click handlers read it.
     */
    public int position;
    final ExceptionOrderAdapter adapter;
    public TextView totalPriceText;
    public TextView tradeNoText;
    public ImageView openArrow;
    public LinearLayout orderBodyLayout;
    public LinearLayout payLayout;
    public LinearLayout openOrderLayout;

    public ExceptionOrderViewHolder(ExceptionOrderAdapter exceptionOrderAdapter, View view) {
        adapter = exceptionOrderAdapter;
        totalPriceText = (TextView) view.findViewById(R.id.textTotalPrice);
        tradeNoText = (TextView) view.findViewById(R.id.textTradeNo);
        openArrow = (ImageView) view.findViewById(R.id.imageTradeOpen);
        orderBodyLayout = (LinearLayout) view.findViewById(R.id.layoutBody);
        payLayout = (LinearLayout) view.findViewById(R.id.layoutPay);
        openOrderLayout = (LinearLayout) view.findViewById(R.id.layoutOpenOrder);
    }

    private void toggleOpen(int i) {
        // Flips isOpen between "0" and "1" in the shared data; the arrow and body follow on the
        // rebind that notifyDataSetChanged triggers.
        if ("0".equals(((HashMap) adapter.activity.orderList.get(i)).get("isOpen").toString()))
            ((HashMap) adapter.activity.orderList.get(i)).put("isOpen", "1");
        else {
            ((HashMap) adapter.activity.orderList.get(i)).put("isOpen", "0");
            openArrow.setImageResource(R.drawable.right_arrow);
        }
        adapter.notifyDataSetChanged();
    }

    public void bind(int i) {
        position = i;
        HashMap trade = (HashMap) adapter.activity.orderList.get(i);
        totalPriceText.setText(trade.get("totalPrice").toString());
        tradeNoText.setText(trade.get("tradeNo").toString());
        if ("1".equals(trade.get("isOpen").toString())) {
            openArrow.setImageResource(R.drawable.down_arrow);
            orderBodyLayout.setVisibility(View.VISIBLE);
            // Cleared before refilling so a recycled row does not keep the sub-order views of an
            // earlier trade.
            orderBodyLayout.removeAllViews();
            ArrayList subOrders = (ArrayList) trade.get("orderList");
            for (int j = 0; j < subOrders.size(); j++) {
                View view = adapter.inflater.inflate(R.layout.shop_error_list_item_order, null);
                // The sub-order holder fills the inflated view itself and is not stored here; the
                // view keeps it through its click listener.
                new ExceptionSubOrderViewHolder(adapter, view, (HashMap) subOrders.get(j));
                orderBodyLayout.addView(view);
            }

        } else {
            openArrow.setImageResource(R.drawable.right_arrow);
            orderBodyLayout.setVisibility(View.GONE);
        }
        payLayout.setOnClickListener(this);
        openOrderLayout.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutPay: {
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                adapter.activity.handler.sendMessage(message);
                break;
            }
            case R.id.layoutOpenOrder:
                toggleOpen(position);
                break;
        }
    }
}
