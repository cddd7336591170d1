/*
 * Inflates and fills one order row for OrderListAdapter. The constructor inflates the row layout,
 * tags the root with this holder and caches the child views. bind reads the order map at a
 * position from the adapter's items and fills buyer name, provider name, order number, date and
 * status. It picks the price display by the adapter's singleSelect flag and rebuilds one line per
 * goods detail.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

class OrderItemHolder {
	final OrderListAdapter adapter;
	TextView nameText;
	TextView tradeNameText;
	TextView dateText;
	TextView orderNoText;
	LinearLayout bodyLayout;
	TextView statusText;
	TextView totalPriceText;
	TextView goodsPriceText;
	TextView freightText;
	int position;
	
	View rootView;
	
	public OrderItemHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
		this.rootView = adapter.inflater.inflate(R.layout.custom_pay_order_list_item, null);
		// The tag lets OrderListAdapter.getView get this holder back from a recycled convertView.
		rootView.setTag(this);
		
		nameText = (TextView)rootView.findViewById(R.id.custom_name);
		tradeNameText = (TextView)rootView.findViewById(R.id.textTradeName);
		dateText = (TextView)rootView.findViewById(R.id.textOrderDate);
		orderNoText = (TextView)rootView.findViewById(R.id.textOrderNo);
		bodyLayout = (LinearLayout)rootView.findViewById(R.id.order_body);
		statusText = (TextView)rootView.findViewById(R.id.order_status);
		totalPriceText = (TextView)rootView.findViewById(R.id.total_price);
		goodsPriceText = (TextView)rootView.findViewById(R.id.total_goods_price);
		freightText = (TextView)rootView.findViewById(R.id.total_freight_price);
	}
	
	/**
	 * Keeps the first ten characters, e.g. a 19-character timestamp is cut to 10; null or anything
	 * shorter than 10 gives an empty string.
	 */
	private String formatDate(String date) {
		String value = "";
		if (null == date || date.length() < 10) {
			return value;
		}
		
		value = date.substring(0, 10);
		
		return value;
	}
	
	public void bind(int position) {
		this.position = position;
		
		HashMap map = (HashMap)adapter.items.get(position);
		
		// An empty NickName falls back to MemberName; each toString call here throws if its key is
		// missing.
		if (map.get("NickName").toString().isEmpty()) {
			nameText.setText(map.get("MemberName").toString());
		} else {
			nameText.setText(map.get("NickName").toString());
		}
		// The provider name is hidden when empty and explicitly shown otherwise, since a recycled
		// row may have hidden it.
		if (map.get(GoodsInfoKeys.providerByNameKey).toString().isEmpty()) {
			tradeNameText.setVisibility(View.GONE);
		} else {
			tradeNameText.setText(map.get(GoodsInfoKeys.providerByNameKey).toString());
			tradeNameText.setVisibility(View.VISIBLE);
		}
		orderNoText.setText(map.get("GoodsOrderCode").toString());
		dateText.setText(formatDate(map.get("OrderSubmitTime").toString()));
		String status = "订单状态: " + NumberUtil.getStatusLabel(map.get("GoodsOrderStatus").toString());
		statusText.setText(status);
		
		// singleSelect shows goods price and freight separately below a total; otherwise only the
		// total appears, under a different label.
		if (adapter.singleSelect) {
			goodsPriceText.setVisibility(View.VISIBLE);
			freightText.setVisibility(View.VISIBLE);
			// NumberUtil.add2 receives both amounts as strings, and its result is shown as the
			// total.
			String total = NumberUtil.add2(map.get("OrdersFreightPrice").toString(), 
					map.get("TotalDiscountPrice").toString());
			totalPriceText.setText("总价: ￥" + total);
			goodsPriceText.setText("商品: ￥" + map.get("TotalDiscountPrice").toString());
			freightText.setText("运费: ￥" + map.get("OrdersFreightPrice").toString());
		} else {
			String total = NumberUtil.add2(map.get("OrdersFreightPrice").toString(), 
					map.get("TotalDiscountPrice").toString());
			totalPriceText.setText("订单总价: ￥" + total);
			goodsPriceText.setVisibility(View.GONE);
			freightText.setVisibility(View.GONE);
		}
		
		// Detail lines from the previous binding are cleared before this order's are added.
		bodyLayout.removeAllViews();
		ArrayList details = (ArrayList)map.get("goodsOrderDetailList");
		
		View view;
		
		// A missing detail list leaves the body empty.
		if (null != details) {
			int count = details.size();
			for (int index = 0; index < count; ++index) {
				HashMap detail = (HashMap)details.get(index);
				// A fresh view is inflated for each detail on every bind; detail fields are read
				// with the GoodsInfoKeys constants.
				view = adapter.inflater.inflate(R.layout.custom_pay_order_list_item1, null);
				
				((TextView)view.findViewById(R.id.goods_name)).setText((CharSequence)detail.get(GoodsInfoKeys.goodsNameKey));
				((TextView)view.findViewById(R.id.goods_norms)).setText((CharSequence)detail.get(GoodsInfoKeys.goodsNormsKey));
				((TextView)view.findViewById(R.id.goods_orderamt)).setText("数量: " + (String)detail.get(GoodsInfoKeys.goodsOrderAmtKey));
				
				bodyLayout.addView(view);
			}
		}
	}
}
