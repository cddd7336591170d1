/*
 * Binds one order of OrderListAdapter2 to its row. The constructor looks up the header views once.
 * bind fills them from the adapter's helper methods, shows forbiddenLayout when the order is
 * marked sent, and rebuilds the body with one inflated shop_submit_order_item_body view per goods
 * item in the order.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

class OrderItemViewHolder {
	private LinearLayout bodyLayout;
	private TextView tradeNameText;
	private TextView freightText;
	private TextView priceText;
	private TextView numText;
	private LinearLayout forbiddenLayout;
	private OrderGoodsViewHolder goodsHolder;
	
	final OrderListAdapter2 adapter;
	
	/**
	 * Expects the row inflated by OrderListAdapter2.getView, which holds these ids.
	 */
	public OrderItemViewHolder(OrderListAdapter2 adapter, View convertView) {
		this.adapter = adapter;
		bodyLayout = (LinearLayout)convertView.findViewById(R.id.layoutBody);
		tradeNameText = (TextView)convertView.findViewById(R.id.textTradeName);
		freightText = (TextView)convertView.findViewById(R.id.textItemFreight);
		priceText = (TextView)convertView.findViewById(R.id.textItemPrice);
		numText = (TextView)convertView.findViewById(R.id.textItemNum);
		forbiddenLayout = (LinearLayout)convertView.findViewById(R.id.layoutForbidden);
	}
	
	final void bind(int position) {
		tradeNameText.setText(adapter.getTradeName(position));
		// Shows the freight price of the order's first item.
		freightText.setText(adapter.getPriceText(position));
		priceText.setText(adapter.getTotalPriceText(position));
		numText.setText(adapter.getTotalNum(position));
		if (adapter.isSent(position))
			forbiddenLayout.setVisibility(LinearLayout.VISIBLE);
		else
			forbiddenLayout.setVisibility(LinearLayout.GONE);
		ArrayList order = (ArrayList)adapter.orders.get(position);
		// The holder is reused for other positions, so old goods lines must be cleared or they
		// would stack above the new ones.
		bodyLayout.removeAllViews();
		for (int i = 0; i < order.size(); i++) {
			HashMap item = (HashMap)order.get(i);
			HashMap normalInfo = (HashMap)item.get(GoodsInfoKeys.normalInfoKey);
			HashMap extendInfo = (HashMap)item.get(GoodsInfoKeys.extendInfosKey);
			
			View v = adapter.inflater.inflate(R.layout.shop_submit_order_item_body, null);
			// A new holder is made per goods line; the field only keeps the last one.
			goodsHolder = new OrderGoodsViewHolder(adapter);
			goodsHolder.nameText = (TextView)v.findViewById(R.id.textGoodsName);
			goodsHolder.normalText = (TextView)v.findViewById(R.id.textGoodsNormal);
			goodsHolder.priceText = (TextView)v.findViewById(R.id.textPrice);
			goodsHolder.numText = (TextView)v.findViewById(R.id.textNum);
			bodyLayout.addView(v);
			
			goodsHolder.nameText.setText((String)normalInfo.get(GoodsInfoKeys.goodsNameKey));
			goodsHolder.normalText.setText(GoodsInfoKeys.goodsNormsOf(extendInfo));
			// Shows the unit discount price; getTotalPriceText does the multiplying.
			goodsHolder.priceText.setText("￥" + (String)extendInfo.get(GoodsInfoKeys.goodsDiscountPriceKey));
			// The amount must be stored as an Integer; 3 shows as "x3".
			int amt = (Integer)((HashMap)order.get(i)).get(GoodsInfoKeys.goodsOrderAmtKey);
			goodsHolder.numText.setText("x" + amt);
		}
	}
}
