/*
 * Backs a grid of local photos, each a map with a "SmallPicPath", where tapping an image toggles
 * its selection. Each instance keeps its own selection in selectedMap, keyed by path and changed
 * by SelectPhotoClickListener, and getView shows a mask on every selected cell. getSelectedPhotos
 * checks the current photos list against that map to return the chosen items.
 */
package com.melvavan.team.controller.photoAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPhotoAdapter extends BaseAdapter {
   private LayoutInflater inflater;
   ArrayList photos;
   /**
    * Maps a path to true or false, and a missing path counts as not selected. Because it is keyed
    * by path, it survives setPhotos and still applies to matching paths in a new list.
    */
   HashMap selectedMap;


   public SelectPhotoAdapter(Context context, ArrayList photos) {
      this.selectedMap = new HashMap();
      this.inflater = LayoutInflater.from(context);
      this.photos = photos;
   }

   public ArrayList getSelectedPhotos() {
      ArrayList<HashMap<String,String>> selectedPhotos = new ArrayList();
      // Walks from the end, so results come in reverse list order: with photos A, B, C and A and C
      // selected, the result is C then A. If a path appears twice in the list, both entries are
      // returned.
      for(int i = this.photos.size() - 1; i >= 0; i--) {
         String smallPicPath = (String)((HashMap)this.photos.get(i)).get("SmallPicPath");
         if(this.selectedMap.containsKey(smallPicPath) && ((Boolean)this.selectedMap.get(smallPicPath)).booleanValue()) {
            selectedPhotos.add((HashMap)this.photos.get(i));
         }
      }

      return selectedPhotos;
   }

   public void setPhotos(ArrayList photos) {
      this.photos = photos;
      this.notifyDataSetChanged();
   }

   /**
    * Does not redraw, so masks stay visible until the grid next calls getView.
    */
   public void clearSelection() {
      this.selectedMap.clear();
   }

   public int getCount() {
      return this.photos == null?0:this.photos.size();
   }

   public Object getItem(int position) {
      return this.photos == null?null:this.photos.get(position);
   }

   public long getItemId(int position) {
      return this.photos == null?0L:(long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      new HashMap();
      String path = (String)((HashMap)this.photos.get(position)).get("SmallPicPath");
      SelectPhotoHolder holder = null;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.createyouji_album_item, (ViewGroup)null);
         holder = new SelectPhotoHolder(this);
         holder.image = (ImageView)convertView.findViewById(R.id.child_image);
         holder.mask = (RelativeLayout)convertView.findViewById(R.id.child_mask);
         convertView.setTag(holder);
      } else {
         holder = (SelectPhotoHolder)convertView.getTag();
      }

      // A new listener is attached on every bind because a recycled cell may now show another
      // path.
      holder.image.setOnClickListener(new SelectPhotoClickListener(this, holder, path));
      if(this.selectedMap.containsKey(path) && ((Boolean)this.selectedMap.get(path)).booleanValue()) {
         holder.mask.setVisibility(View.VISIBLE);
      } else {
         holder.mask.setVisibility(View.GONE);
      }

      MyApplication.imageLoader.displayImage("file:///" + path, holder.image, MyApplication.pictureOptions);
      return convertView;
   }
}
