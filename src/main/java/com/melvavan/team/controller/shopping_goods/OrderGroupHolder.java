/*
 * Holds the widgets of one trade-group row and fills them from the group map at that row's
 * position. bind shows the price and trade number and, when the group is open, rebuilds one child
 * view per order through OrderItemHolder. A click on the pay area posts D_PAY to the fragment's
 * handler, and a click on the open area flips isOpen and redraws the list through the adapter.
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

class OrderGroupHolder implements View.OnClickListener {
	final ExceptionOrderAdapter2 adapter;
	public TextView priceView;
	public TextView tradeNoView;
	public ImageView arrowView;
	public LinearLayout bodyLayout;
	public LinearLayout payLayout;
	/**
	 * The row index is set on every bind, so a recycled row sends the index it currently shows.
	 */
	public int position;
	public LinearLayout openOrderLayout;
	
	public OrderGroupHolder(ExceptionOrderAdapter2 adapter, View convertView){
		this.adapter = adapter;
		priceView = (TextView) convertView.findViewById(R.id.textTotalPrice);
		tradeNoView = (TextView) convertView.findViewById(R.id.textTradeNo);
		arrowView = (ImageView) convertView.findViewById(R.id.imageTradeOpen);
		bodyLayout = (LinearLayout) convertView.findViewById(R.id.layoutBody);
		payLayout = (LinearLayout) convertView.findViewById(R.id.layoutPay);
		openOrderLayout = (LinearLayout) convertView.findViewById(R.id.layoutOpenOrder);
	}
	
	// 切换打开与关闭状态
    private void toggleOpen(int position) {
        // Flips the group's isOpen between "0" and "1"; notifyDataSetChanged makes getView call
        // bind again, which draws the new state.
        String isOpen =  ((HashMap) this.adapter.fragment.orderGroups.get(position))
                .get("isOpen").toString();
        if ("0".equals(isOpen)) {
            ((HashMap) this.adapter.fragment.orderGroups.get(position)).put(
                    "isOpen", "1");
        } else {
            ((HashMap) this.adapter.fragment.orderGroups.get(position)).put(
                    "isOpen", "0");
            this.arrowView.setImageResource(R.drawable.right_arrow);
        }
        this.adapter.notifyDataSetChanged();
    }
	// 按照参数填充列表数据
	public void bind(final int position){
		this.position = position;
		HashMap hvalues = (HashMap) this.adapter.fragment.orderGroups.get(position);
		this.priceView.setText(hvalues.get("totalPrice").toString());
		this.tradeNoView.setText(hvalues.get("tradeNo").toString());
		// 开关状态
        boolean isOpen = "1".equals(hvalues.get("isOpen").toString());
        if (isOpen) {
            this.arrowView
                    .setImageResource(R.drawable.down_arrow);
            this.bodyLayout.setVisibility(View.VISIBLE);
            // Children are removed before new ones are added, because a recycled row may still
            // hold the order views from an earlier bind.
            this.bodyLayout.removeAllViews();
            ArrayList orderList = (ArrayList) hvalues.get("orderList");
            for (int i = 0; i < orderList.size(); i++) {
            	View view_for_orderitem = adapter.inflater.inflate(
            			R.layout.shop_error_list_item_order,
            			null);
            	// The holder fills the order view and sets its click listener; no other reference
            	// to it is kept here.
            	new OrderItemHolder(adapter, view_for_orderitem, (HashMap) orderList.get(i));
                this.bodyLayout.addView(view_for_orderitem);
            }
        } else {
            arrowView.setImageResource(R.drawable.right_arrow);
            this.bodyLayout.setVisibility(View.GONE);
        }
        this.payLayout.setOnClickListener(this);
        this.openOrderLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layoutPay:
			Message msg = new Message();
            msg.what = ExceptionOrderFragment.D_PAY;
            msg.arg1 = this.position;
            // Payment goes through the fragment's handler, which calls goToPay with this position.
            this.adapter.fragment.handler.sendMessage(msg);
			break;
		case R.id.layoutOpenOrder:
			this.toggleOpen(this.position);
			break;
		}
	}
}
