/*
 * Backs a month list for picking dates and giving them prices. setData loads selected date maps,
 * per-date prices, booked dates, a row count and a base price; getView binds each position to a
 * MonthView built with this adapter, and the package-level getters answer selection, price label
 * and price color by date string. applySelection prices every selected date and clears the
 * selection; the remaining public methods export the results.
 */
package com.melvavan.team.controller.guidetab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DatePickerAdapter extends BaseAdapter {
   LayoutInflater inflater;
   int startOffset;
   ArrayList dateItems;
   /**
    * Date string to "true" for dates loaded by setData; missing dates read as "false" in
    * getSelectionState.
    */
   HashMap selectedMap;
   Calendar calendar;
   /**
    * Row count; defaults to one per month from minYear to maxYear, (2050 - 1900 + 1) * 12 = 1812,
    * until setData gives a positive total.
    */
   private int dayCount;
   private int maxYear;
   private int minYear;
   private final int monthsPerYear;
   private final int daysPerWeek;
   private final int unselectedState;
   private final int selectedState;
   private final int pendingState;
   private ArrayList confirmedDates;
   private final String confirmedLabel;
   /**
    * Date/price maps; updatePrice keeps them in ascending date-string order, but setData appends
    * without sorting.
    */
   private ArrayList priceItems;
   private int basePrice;
   private final String currencySymbol;

   public DatePickerAdapter(Context context) {
      this.dayCount = -1;
      this.startOffset = 0;
      this.basePrice = 0;
      this.maxYear = 2050;
      this.minYear = 1900;
      this.monthsPerYear = 12;
      this.daysPerWeek = 7;
      this.unselectedState = 0;
      this.selectedState = 1;
      this.pendingState = 2;
      this.confirmedLabel = "已定";
      this.currencySymbol = "￥";
      this.confirmedDates = new ArrayList();
      this.dateItems = new ArrayList();
      this.priceItems = new ArrayList();
      this.selectedMap = new HashMap();
      this.dayCount = (this.maxYear - this.minYear + 1) * 12;
      this.inflater = LayoutInflater.from(context);
      this.calendar = Calendar.getInstance();
   }

   /**
    * 1 and 2 match selectedState and pendingState; 0 and any other value get the default grey.
    */
   private String colorForState(int state) {
      String color = "#E1E1E1";
      switch (state) {
         case 1:
            color = "#0099cc";
            break;
         case 2:
            color = "#414141";
            break;
         default:
            color = "#E1E1E1";
      }

      return color;
   }

   /**
    * Static bridges that give package classes the private colorForState and insertSorted.
    */
   static String getStateColor(DatePickerAdapter adapter, int state) {
      return adapter.colorForState(state);
   }

   static void insertSortedInto(DatePickerAdapter adapter, HashMap map, ArrayList list) {
      adapter.insertSorted(map, list);
   }

   /**
    * Edits the first entry for this date, even setting an empty price, which getPriceLabel and
    * getPricedDates then ignore; a new sorted entry is made only for a non-empty price. price must
    * be non-null.
    */
   private void updatePrice(String date, String price) {
      boolean found = false;

      for(int i = 0; i < this.priceItems.size(); ++i) {
         if (date.equals(((HashMap)this.priceItems.get(i)).get("date"))) {
            if (price.isEmpty()) {
               ((HashMap)this.priceItems.get(i)).put("price", "");
            } else {
               ((HashMap)this.priceItems.get(i)).put("price", price);
            }

            found = true;
            break;
         }
      }

      if (!found && !price.isEmpty()) {
         HashMap map = new HashMap();
         map.put("date", date);
         map.put("price", price);
         this.insertSorted(map, this.priceItems);
      }

   }

   private void markSelected(ArrayList list) {
      for(int i = 0; i < list.size(); ++i) {
         this.selectedMap.put((String)((HashMap)list.get(i)).get("date"), "true");
      }

   }

   /**
    * Inserts after every entry whose date compares less than or equal by String.compareTo, so
    * equal dates keep insertion order; e.g. key "b" into ["a","c"] goes to index 1.
    */
   private void insertSorted(HashMap map, ArrayList list) {
      int i;
      // skip entries whose date is not later than the new one
      for(i = 0; i < list.size() && ((String)map.get("date")).compareTo((String)((HashMap)list.get(i)).get("date")) >= 0; ++i) {
         ;
      }

      if (i < list.size()) {
         list.add(i, map);
      } else {
         list.add(map);
      }

   }

   final Object getSelectionState(String date) {
      Object state = this.selectedMap.containsKey(date) ? (String)this.selectedMap.get(date) : "false";
      return state;
   }

   /**
    * Takes a getPriceLabel result: 已定 is light grey, a label equal to the base price mid grey, and
    * any other label, such as empty or a different per-date price, orange.
    */
   final String getPriceColor(String label) {
      String color = "#FF5000";
      String base = "￥" + this.basePrice;
      if ("已定".equals(label)) {
         color = "#A1A1A1";
      } else if (base.equals(label)) {
         color = "#7d7d7d";
      }

      return color;
   }

   /**
    * Order of precedence: booked gives 已定, then a per-date price other than empty or 0, then a
    * positive base price, else empty. E.g. base 200 with entry price 0 gives ￥200; entry price 350
    * gives ￥350.
    */
   final String getPriceLabel(String date) {
      String pattern = "";
      if (!date.isEmpty()) {
         String price;
         for(int i = 0; i < this.confirmedDates.size(); ++i) {
            price = (String)((HashMap)this.confirmedDates.get(i)).get("date");
            if (price.equals(date)) {
               return "已定";
            }
         }

         if (this.basePrice > 0) {
            pattern = "￥" + this.basePrice;
         } else {
            pattern = "";
         }

         for(int i = 0; i < this.priceItems.size(); ++i) {
            price = (String)((HashMap)this.priceItems.get(i)).get("date");
            if (price.equals(date)) {
               price = (String)((HashMap)this.priceItems.get(i)).get("price");
               if (!price.isEmpty() && !"0".equals(price)) {
                  pattern = "￥" + price;
               }
               break;
            }
         }
      }

      return pattern;
   }

   /**
    * Returns the stored maps themselves for entries whose price is neither empty nor 0.
    */
   public ArrayList getPricedDates() {
      ArrayList array = new ArrayList();

      for(int i = 0; i < this.priceItems.size(); ++i) {
         if (!((String)((HashMap)this.priceItems.get(i)).get("price")).isEmpty() &&
            !"0".equals(((HashMap)this.priceItems.get(i)).get("price"))) {
            array.add((HashMap)this.priceItems.get(i));
         }
      }

      return array;
   }

   /**
    * An empty price clears existing entries. Afterwards dateItems and selectedMap are empty, so
    * getSelectedDates returns empty until setData runs again.
    */
   public void applySelection(String price) {
      for(int i = 0; i < this.dateItems.size(); ++i) {
         String date = (String)((HashMap)this.dateItems.get(i)).get("date");
         if ("true".equals(this.selectedMap.get(date))) {
            this.updatePrice(date, price);
         }
      }

      this.dateItems.clear();
      this.selectedMap.clear();
      this.notifyDataSetChanged();
   }

   /**
    * Appends rather than replaces, so repeated calls accumulate; total and price change only when
    * positive, and offset is always stored.
    */
   public void setData(ArrayList items, ArrayList confirmedDates, ArrayList prices, int total, int offset, int price) {
      this.startOffset = offset;
      if (items != null && items.size() > 0) {
         this.dateItems.addAll(items);
         this.markSelected(items);
      }

      if (prices != null && prices.size() > 0) {
         this.priceItems.addAll(prices);
      }

      if (confirmedDates != null && confirmedDates.size() > 0) {
         this.confirmedDates.addAll(confirmedDates);
      }

      if (total > 0) {
         this.dayCount = total;
      }

      if (price > 0) {
         this.basePrice = price;
      }

      this.notifyDataSetChanged();
   }

   public String getSelectedDates() {
      String dates = "";

      for(int i = 0; i < this.dateItems.size(); ++i) {
         String date = (String)((HashMap)this.dateItems.get(i)).get("date");
         if ("true".equals(this.selectedMap.get(date))) {
            if (!dates.isEmpty()) {
               dates = dates + ",";
            }

            dates = dates + date;
         }
      }

      return dates;
   }

   /**
    * Parallel to getSelectedDates, each field being that date's getPriceLabel without ￥: a booked
    * date gives 已定 and an unpriced one an empty field, e.g. 200,,已定.
    */
   public String getSelectedPrices() {
      String prices = "";

      for(int i = 0; i < this.dateItems.size(); ++i) {
         String date = (String)((HashMap)this.dateItems.get(i)).get("date");
         if ("true".equals(this.selectedMap.get(date))) {
            if (!prices.isEmpty()) {
               prices = prices + ",";
            }

            String priceLabel = this.getPriceLabel(date);
            prices = prices + priceLabel.replace("￥", "");
         }
      }

      return prices;
   }

   @Override
   public int getCount() {
      return this.dayCount;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MonthView holder;
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.date_picker_month_item, (ViewGroup)null);
         holder = new MonthView(this, convertView);
         convertView.setTag(holder);
      } else {
         holder = (MonthView)convertView.getTag();
      }

      holder.setMonth(position);
      return convertView;
   }
}
