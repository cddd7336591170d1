/*
 * Shows goods as a list of two-column rows, where a PhotoGridHolder binds row r to the items at
 * index 2r and 2r+1. A click on either half is reported by sending a message to the handler set
 * through setClickHandler, with the item's index in arg1. getView stores that index in each half's
 * view tag on every bind, so recycled rows report the right item.
 */
package com.melvavan.team.controller.photoAlbum;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {
   private Handler clickHandler = null;
   private int clickMessageWhat = 0;
   private LayoutInflater inflater;
   ArrayList photos;

   public PhotoGridAdapter(ArrayList photos, Context context) {
      this.inflater = LayoutInflater.from(context);
      this.photos = photos;
   }

   private void sendClickMessage(int index) {
      // Nothing is sent before a handler is set, and an index past the end of the list is dropped.
      if(this.clickHandler != null && index < this.photos.size()) {
         Message message = this.clickHandler.obtainMessage(this.clickMessageWhat, index, 0);
         this.clickHandler.sendMessage(message);
      }

   }

   // Each row holds two items.
   public int getCount() {
      // Rounds up: 5 items make 3 rows, the last holding only a left item, while 4 items make 2
      // rows.
      return this.photos == null?0:(this.photos.size() + 1) / 2;
   }

   public Object getItem(int position) {
      return this.photos == null?null:this.photos.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      PhotoGridHolder holder = null;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.photo_main_item, null);
         holder = new PhotoGridHolder(this, convertView, position);
         convertView.setTag(holder);
      } else {
         holder = (PhotoGridHolder)convertView.getTag();
      }

      holder.bind(position);
      holder.leftItem.setTag(Integer.valueOf(position * 2));
      holder.leftItem.setOnClickListener(this);
      // With 5 items, row 2 has left index 4 and no right item, so the right half gets no tag and
      // no listener and its clicks are ignored.
      if(position * 2 + 1 < this.photos.size()) {
         holder.rightItem.setTag(Integer.valueOf(position * 2 + 1));
         holder.rightItem.setOnClickListener(this);
      } else {
         holder.rightItem.setTag(null);
         holder.rightItem.setOnClickListener(null);
      }

      return convertView;
   }

   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.photo_item1:
      case R.id.photo_item2:
         // The tag holds the item's index in the list, not the row number.
         this.sendClickMessage(((Integer)view.getTag()).intValue());
      default:
      }
   }

   public void setClickHandler(Handler handler, int what) {
      this.clickHandler = handler;
      this.clickMessageWhat = what;
   }

   public void setPhotos(ArrayList photos) {
      this.photos = photos;
      this.notifyDataSetChanged();
   }
}
