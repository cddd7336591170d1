/*
 * Builds and fills one order row. The constructor inflates the row layout and tags it with this
 * holder; bind writes customer, trader, prices, status, order code, date and one child view per
 * order line from the order map at the given index. In select mode the check icon mirrors whether
 * the order code is in the adapter's checkedCodes, and a tap toggles that membership and sends
 * message 0 to the adapter's Handler. Outside select mode the row shows total, goods and freight
 * prices instead.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表缓存类(含内容)
 */
class OrderItemHolder2 implements OnClickListener {
	
	final OrderAdapter owner;
	
	View root;

	TextView orderNoView;
	
	TextView orderDateView;

	TextView customNameView;

	TextView traderNameView;
	
	TextView totalPriceView;

	TextView goodsPriceView;
	
	TextView freightPriceView;

	TextView orderStatusView;
	
	ImageView checkIcon;
	
	LinearLayout bodyLayout;
	
	/**
	 * Index of the order last bound; onClick uses it to find the order behind the tapped icon.
	 */
	int position;
	
	/**
	 * 构造函数
	 */
	public OrderItemHolder2(OrderAdapter owner){

		this.owner = owner;
		root = owner.inflater.inflate(R.layout.tourguide_pay_order_list_item, null);
		root.setTag(this);
		
		orderNoView = (TextView)root.findViewById(R.id.textOrderNo);
		
		orderDateView = (TextView)root.findViewById(R.id.textOrderDate);
		
		customNameView = (TextView)root.findViewById(R.id.custom_name);
		
		traderNameView = (TextView)root.findViewById(R.id.textTraderName);
		
		totalPriceView = (TextView)root.findViewById(R.id.total_price);
		
		goodsPriceView = (TextView)root.findViewById(R.id.total_goods_price);

		freightPriceView = (TextView)root.findViewById(R.id.total_freight_price);
		
		orderStatusView=(TextView)root.findViewById(R.id.order_status);
		
		checkIcon = (ImageView)root.findViewById(R.id.checked_ioc);
		
		bodyLayout = (LinearLayout)root.findViewById(R.id.order_body);
	}

	public void bind(int index) {
		
		position = index;
		
		HashMap order = (HashMap)owner.orders.get(index);
		// Falls back to MemberName when NickName is empty; both keys must hold values, since
		// toString is called on them.
		if (order.get("NickName").toString().isEmpty()){
			customNameView.setText(order.get("MemberName").toString());
		}else {
			customNameView.setText(order.get("NickName").toString());
		}
		// An empty provider name hides the trader line; otherwise the line is shown again for
		// reused views.
		if (order.get(GoodsInfoKeys.providerByNameKey).toString().isEmpty()) {
			traderNameView.setVisibility(View.GONE);
		} else {
			traderNameView.setText(order.get(GoodsInfoKeys.providerByNameKey).toString());
			traderNameView.setVisibility(View.VISIBLE);
		}
		
		if (owner.selectMode) {
			// 支付的金额
			String price = NumberUtil.add2(order.get("OrdersFreightPrice").toString(), order.get("TotalDiscountPrice").toString());
			totalPriceView.setText("代付金额: ￥" + price);
			checkIcon.setVisibility(View.VISIBLE);
			// In select mode only the payable total is shown, so the goods and freight lines are
			// hidden.
			goodsPriceView.setVisibility(View.GONE);
			freightPriceView.setVisibility(View.GONE);
		} else {
			// 支付的金额
			String price = NumberUtil.add2(order.get("OrdersFreightPrice").toString(), order.get("TotalDiscountPrice").toString());
			totalPriceView.setText("总价: ￥" + price);
			goodsPriceView.setText("商品: ￥"+order.get("TotalDiscountPrice").toString());
			freightPriceView.setText("运费: ￥"+order.get("OrdersFreightPrice").toString());
			checkIcon.setVisibility(View.GONE);
		}
		if (owner.selectMode) {
			// The icon is set from checkedCodes on every bind so a reused view shows the state of
			// its current order.
			checkIcon.setOnClickListener(null);
			checkIcon.setImageResource(owner.checkedCodes.contains(order.get("GoodsOrderCode").toString())
					? R.drawable.shop_icon_check : R.drawable.shop_icon_uncheck);
			checkIcon.setOnClickListener(this);
		}
		
		// 订单状态
		String orderStatus = "订单状态: "+NumberUtil.getStatusLabel(order.get("GoodsOrderStatus").toString());
		
		orderStatusView.setText(orderStatus);
		
		orderNoView.setText( order.get("GoodsOrderCode").toString());

		// 下单时间，只显示日期部分
		String orderSubmitTime = order.get("OrderSubmitTime").toString();
		
		// Keeps the first 10 characters when the time is longer than 9; a 19-character time string
		// shows only its first 10.
		if (orderSubmitTime.length() > 9) {
			orderDateView.setText(orderSubmitTime.substring(0, 10));
		}else{
			orderDateView.setText(orderSubmitTime);
		}
		
		// Cleared first, since a reused row would otherwise keep the lines of the previous order.
		bodyLayout.removeAllViews();
		ArrayList subList = (ArrayList)order.get("goodsOrderDetailList");
		// An order without a detail list shows no lines.
		if (subList != null) {
			int size = subList.size();
			for (int i = 0; i < size; i++) {
				HashMap sub = (HashMap)subList.get(i);
				
				View subView = owner.inflater.inflate(R.layout.tourguide_pay_order_list_item1, null);
				TextView textView = (TextView)subView.findViewById(R.id.goods_name);
				textView.setText((CharSequence)sub.get(GoodsInfoKeys.goodsNameKey));
				textView = (TextView)subView.findViewById(R.id.goods_norms);
				textView.setText((CharSequence)sub.get(GoodsInfoKeys.goodsNormsKey));
				textView = (TextView)subView.findViewById(R.id.goods_orderamt);
				textView.setText("数量: "+(String)sub.get(GoodsInfoKeys.goodsOrderAmtKey));

				View splitLine = subView.findViewById(R.id.split_line);
				splitLine.setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
				
				bodyLayout.addView(subView);
			}
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.checked_ioc:
			// Looks up the order by the position stored at bind time, then flips its code in the
			// shared set and swaps the icon to match.
			HashMap map = (HashMap) owner.orders.get(position);
			String code = map.get("GoodsOrderCode").toString();
			if (owner.checkedCodes.contains(code)) {
				checkIcon.setImageResource(R.drawable.shop_icon_uncheck);
				owner.checkedCodes.remove(code);
			} else {
				owner.checkedCodes.add(code);
				checkIcon.setImageResource(R.drawable.shop_icon_check);
			}
			// Message 0 tells the owner's Handler that the checked set changed.
			owner.handler.sendEmptyMessage(0);
			
		}
	}
	
}
