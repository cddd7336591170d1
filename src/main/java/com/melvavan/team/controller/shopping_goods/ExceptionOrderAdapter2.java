/*
 * Feeds the fragment's orderGroups list to a ListView, one row per trade group. Each row view is
 * inflated once and carries an OrderGroupHolder in its tag, and it is rebound to that row's data
 * on every getView call.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

class ExceptionOrderAdapter2 extends BaseAdapter{
	
	final ExceptionOrderFragment fragment;
	
    LayoutInflater inflater;
    
	public ExceptionOrderAdapter2(ExceptionOrderFragment fragment, Context context){
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);	
	}
	
	@Override
	public int getCount() {
		return this.fragment.orderGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.orderGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderGroupHolder holder;
		// Only a fresh row inflates a view and builds a holder. A recycled row reuses the holder
		// stored in its tag, so bind must reset every widget it touches.
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.shop_error_list_item, null);
			holder = new OrderGroupHolder(this, convertView);
			convertView.setTag(holder);
		}else{
			holder = (OrderGroupHolder) convertView.getTag();
		}
		holder.bind(position);
	    return convertView;   
	}
}
