/*
 * Fills one sub-order view inside an exception trade row from its order map at construction, and
 * lets a tap on the price area expand or collapse the goods list. The isOrderOpen flag lives in
 * the shared order map. A toggle writes it there and asks the adapter to redraw, which rebuilds
 * this view from the map. When open, one goods line is inflated per detail entry, showing name,
 * norms and a labelled quantity.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

class ExceptionSubOrderViewHolder implements View.OnClickListener {

    final ExceptionOrderAdapter adapter;
    /**
     * Kept so the click handler can flip the flag in the same map the adapter's data holds.
     */
    private HashMap orderMap;
    private TextView orderText;
    private TextView dateText;
    private TextView priceText;
    private TextView nameText;
    private LinearLayout orderItemLayout;
    private LinearLayout goodsBodyLayout;
    private ImageView openArrow;
    private LinearLayout priceLayout;

    public ExceptionSubOrderViewHolder(ExceptionOrderAdapter exceptionOrderAdapter, View view, HashMap order) {
        adapter = exceptionOrderAdapter;
        orderMap = order;
        orderText = (TextView) view.findViewById(R.id.textOrder);
        dateText = (TextView) view.findViewById(R.id.textDate);
        priceText = (TextView) view.findViewById(R.id.textPrice);
        nameText = (TextView) view.findViewById(R.id.textName);
        orderItemLayout = (LinearLayout) view.findViewById(R.id.layoutOrderItem);
        goodsBodyLayout = (LinearLayout) view.findViewById(R.id.layoutGoodsBody);
        openArrow = (ImageView) view.findViewById(R.id.imageOrderOpen);
        priceLayout = (LinearLayout) view.findViewById(R.id.layoutPrice);

        orderText.setText(order.get("GoodsOrderCode").toString());
        String ordersubmittime = order.get("OrderSubmitTime").toString();
        // Longer than 9 characters keeps only the first 10: a 19-character value becomes its first
        // 10 characters, while a 9-character value is shown whole.
        dateText.setText(ordersubmittime.length() > 9 ? ordersubmittime.substring(0, 10) : ordersubmittime);
        priceText.setText(order.get("TotalDiscountPrice").toString());
        // An empty nickname falls back to the member name.
        if (order.get("NickName").toString().isEmpty())
            nameText.setText(order.get("MemberName").toString());
        else
            nameText.setText(order.get("NickName").toString());

        if ("1".equals(order.get("isOrderOpen").toString())) {
            openArrow.setImageResource(R.drawable.down_arrow);
            orderItemLayout.setVisibility(View.VISIBLE);
            // Old goods views are removed before refilling so repeated binds do not stack
            // duplicates.
            goodsBodyLayout.removeAllViews();
            goodsBodyLayout.setVisibility(View.VISIBLE);
            ArrayList details = (ArrayList) order.get("goodsOrderDetailList");
            int detailsize = details.size();
            for (int i = 0; i < detailsize; i++) {
                HashMap itemHash = (HashMap) details.get(i);
                View itemView = adapter.inflater.inflate(R.layout.tourguide_pay_order_list_item1, null);
                ((TextView) itemView.findViewById(R.id.goods_name)).setText((CharSequence) itemHash.get(GoodsInfoKeys.goodsNameKey));
                ((TextView) itemView.findViewById(R.id.goods_norms)).setText((CharSequence) itemHash.get(GoodsInfoKeys.goodsNormsKey));
                ((TextView) itemView.findViewById(R.id.goods_orderamt)).setText("\u6570\u91CF: " + (String) itemHash.get(GoodsInfoKeys.goodsOrderAmtKey));
                View splitLine = itemView.findViewById(R.id.split_line);
                // The split line appears only between goods: with 3 details, items 0 and 1 show it
                // and item 2 hides it.
                splitLine.setVisibility(i < detailsize - 1 ? View.VISIBLE : View.GONE);
                goodsBodyLayout.addView(itemView);
            }

        } else {
            openArrow.setImageResource(R.drawable.right_arrow);
            goodsBodyLayout.setVisibility(View.GONE);
            orderItemLayout.setVisibility(View.GONE);
        }
        priceLayout.setOnClickListener(this);
    }

    private void toggleOrderOpen() {
        // Any value other than "0" counts as open and becomes "0".
        if ("0".equals(orderMap.get("isOrderOpen").toString()))
            orderMap.put("isOrderOpen", "1");
        else
            orderMap.put("isOrderOpen", "0");
        adapter.notifyDataSetChanged();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutPrice:
                toggleOrderOpen();
                break;
        }
    }
}
