/*
 * Holds the order maps shown in an order list and the set of order codes the user has checked.
 * getView delegates to OrderItemHolder2, which inflates its own row view and binds one order. In
 * select mode each row shows a check icon that adds or removes the order's code in checkedCodes
 * and notifies the Handler. Callers fill the list through getOrders and read the choice through
 * getCheckedCodes.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 订单列表Adapter
 * 
 */
public class OrderAdapter extends BaseAdapter {

	ArrayList orders;
	
	/**
	 * Keyed by GoodsOrderCode, so checks survive row reuse and scrolling.
	 */
	HashSet checkedCodes;
	
	LayoutInflater inflater;
	
	Handler handler;
	
	boolean selectMode;

	/**
	 * 构造函数
	 */
	public OrderAdapter(Context context, Handler handler, int selectMode) {
		orders = new ArrayList();
		checkedCodes = new HashSet();
		this.handler = handler;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Select mode is on only for 0: passing 0 shows check icons, any other value shows the
		// price breakdown.
		this.selectMode = selectMode == 0;
	}

	public ArrayList getOrders(){
		return orders;
	}
	
	public void setSelectMode(int selectMode){
		this.selectMode = selectMode == 0;
	}

	public HashMap getOrder(int index){
		return (HashMap)orders.get(index);
	}
	
	public HashSet getCheckedCodes(){
		return checkedCodes;
	}

	/**
	 * 获取项数
	 */
	@Override
	public int getCount() {
		return orders.size();
	}

	/**
	 * 获取项
	 */
	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	/**
	 * 获取id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取页面
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OrderItemHolder2 holder;
		
		if (convertView == null) {
			holder = new OrderItemHolder2(this);
		} else {
			holder = (OrderItemHolder2) convertView.getTag();
		}
		
		holder.bind(position);
		
		// Returns the holder's root, which is the same view as convertView when it was reused.
		return holder.root;
	}

}
