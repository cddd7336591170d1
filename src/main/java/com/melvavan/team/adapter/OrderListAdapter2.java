/*
 * Lists orders, each an ArrayList of goods HashMaps, as rows drawn by OrderItemViewHolder. The
 * helper methods derive each row's texts. Trade name, freight and sent flag come from the first
 * goods item, while total price and count add up over all items. The caller's list is kept by
 * reference, not copied.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter2 extends BaseAdapter {

	ArrayList orders;
	LayoutInflater inflater;
	
	public OrderListAdapter2(ArrayList orders, Context context) {
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Every order needs at least one item, since the first one is read.
	 */
	final String getTradeName(int position) {
		String result = (String)((HashMap)((HashMap)((ArrayList)orders.get(position)).get(0))
				.get(GoodsInfoKeys.normalInfoKey)).get(GoodsInfoKeys.providerByNameKey);
		return result;
	}
	
	final String getPriceText(int position) {
		String result = "￥" + (String)((HashMap)((ArrayList)orders.get(position)).get(0))
				.get(GoodsInfoKeys.goodsFreightPriceKey);
		return result;
	}
	
	/**
	 * Adds discount price times amount per item with NumberUtil's string arithmetic, starting from
	 * "0"; items at 2.5 × 2 and 1 × 1 add up to 6 before the "￥" prefix.
	 */
	final String getTotalPriceText(int position) {
		ArrayList order = (ArrayList)orders.get(position);
		String totalPrice = "0";
		for (int i = 0; i < order.size(); i++) {
			HashMap item = (HashMap)order.get(i);
			HashMap extendInfo = (HashMap)item.get(GoodsInfoKeys.extendInfosKey);
			String itemPrice = (String)extendInfo.get(GoodsInfoKeys.goodsDiscountPriceKey);
			int amt = (Integer)item.get(GoodsInfoKeys.goodsOrderAmtKey);
			totalPrice = NumberUtil.add2(totalPrice, NumberUtil.multiply2(itemPrice, "" + amt));
		}
		String result = "￥" + totalPrice;
		return result;
	}
	
	/**
	 * Sums the amounts, so amounts 2 and 1 give "3".
	 */
	final String getTotalNum(int position) {
		ArrayList order = (ArrayList)orders.get(position);
		int total = 0;
		for (int i = 0; i < order.size(); i++) {
			HashMap item = (HashMap)order.get(i);
			total += ((Integer)item.get(GoodsInfoKeys.goodsOrderAmtKey)).intValue();
		}
		String result = "" + total;
		return result;
	}
	
	final boolean isSent(int position) {
		boolean result;
		// Only the exact string "1" means sent; null or any other value does not.
		String isSend = (String)((HashMap)((ArrayList)orders.get(position)).get(0)).get("isSend");
		if ("1".equals(isSend))
			result = true;
		else
			result = false;
		return result;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_submit_order_item, null);
			// The holder finds its views once here and is then reused through the tag.
			holder = new OrderItemViewHolder(this, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (OrderItemViewHolder)convertView.getTag();
		}
		
		holder.bind(position);
		return convertView;
	}

}
