/*
 * Feeds a ListView with order rows: each item is a HashMap of string fields, and getView inflates
 * or reuses a row and lets its CustomOrderViewHolder fill it. The handler, payWhat and mode fields
 * are read by the holder, which hides the pay button in customer mode and posts payWhat with the
 * row position when pay is tapped.
 */
package com.melvavan.team.controller.guidetab;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomOrderAdapter extends BaseAdapter {
   /**
    * Rows as HashMaps keyed by field names such as ServiceOrderPrice and ServiceDates; may be
    * null, which getCount and getItem treat as empty.
    */
   ArrayList items;
   private LayoutInflater inflater;
   Handler handler = null;
   int payWhat;
   int mode;

   public CustomOrderAdapter(ArrayList items, Handler handler, int payWhat, int mode, Context context) {
      this.payWhat = 0;
      this.items = items;
      this.inflater = LayoutInflater.from(context);
      this.handler = handler;
      this.payWhat = payWhat;
      this.mode = mode;
   }

   public String getPriceText(int position) {
      String price = (String)((HashMap)this.items.get(position)).get("ServiceOrderPrice");
      String dates = (String)((HashMap)this.items.get(position)).get("ServiceDates");
      if (dates != null && !dates.isEmpty()) {
         String[] datelist = dates.split(",");
         // Appends the number of comma-separated dates as a day count, e.g. price 300 with dates
         // "d1,d2,d3" gives 300(3天).
         price = price + "(" + datelist.length + "天)";
      }

      return price;
   }

   @Override
   public int getCount() {
      return this.items == null ? 0 : this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items == null ? null : this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      CustomOrderViewHolder holder;
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.custom_order_list_item, (ViewGroup)null);
         holder = new CustomOrderViewHolder(this, convertView);
         convertView.setTag(holder);
      } else {
         holder = (CustomOrderViewHolder)convertView.getTag();
      }

      holder.bind(position);
      return convertView;
   }
}
