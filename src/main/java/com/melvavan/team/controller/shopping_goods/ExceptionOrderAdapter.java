/*
 * Adapts the exception activity's orderList to a list view, reading that list straight from the
 * activity so getCount and getView follow it without a copy. Rows are recycled: a row is inflated
 * only when no old view is given, and its view holder is stored in the tag. Binding is left to the
 * holder.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

class ExceptionOrderAdapter extends BaseAdapter {

    final ShoppingExceptionOrderListActivity activity;
    LayoutInflater inflater;

    public ExceptionOrderAdapter(ShoppingExceptionOrderListActivity shoppingexceptionorderlistactivity, Context context) {
        activity = shoppingexceptionorderlistactivity;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return activity.orderList.size();
    }

    public Object getItem(int i) {
        return activity.orderList.get(i);
    }

    public long getItemId(int i) {
        // The row id is simply the position.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View rowView;
        ExceptionOrderViewHolder exceptionorderviewholder;
        if (view == null) {
            rowView = inflater.inflate(R.layout.shop_error_list_item, null);
            exceptionorderviewholder = new ExceptionOrderViewHolder(this, rowView);
            rowView.setTag(exceptionorderviewholder);
        } else {
            exceptionorderviewholder = (ExceptionOrderViewHolder) view.getTag();
            rowView = view;
        }
        exceptionorderviewholder.bind(i);
        return rowView;
    }
}
