/*
 * Pages through the cached local photos at full size. Each page is inflated fresh, and its image
 * is loaded from the "SmallPicPath" of PhotoAlbumSelectPhotoActivity.cachedPhotos at the same
 * position, with a load listener and a progress listener driving the page's progress bar. The page
 * count comes from the activity's totalCount, so it must not exceed the size of cachedPhotos.
 */
package com.melvavan.team.controller.photoAlbum;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;

class PhotoDetailPagerAdapter extends PagerAdapter {
   final PhotoAlbumImageDetailActivity activity;

   PhotoDetailPagerAdapter(PhotoAlbumImageDetailActivity activity) {
      this.activity = activity;
   }

   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
   }

   public int getCount() {
      return this.activity.totalCount;
   }

   /**
    * The page view itself is the key returned by instantiateItem, so comparing identity is enough.
    */
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   public Object instantiateItem(ViewGroup container, int position) {
      ViewGroup itemView = (ViewGroup)LayoutInflater.from(this.activity).inflate(R.layout.hotyouji_showimage_item, (ViewGroup)null);
      // The item layout's first child is taken as the image and its second as the progress bar;
      // reordering the layout would break these casts.
      ImageView imageView = (ImageView)itemView.getChildAt(0);
      imageView.setOnClickListener(this.activity);
      ProgressBar progressBar = (ProgressBar)itemView.getChildAt(1);
      String path = (String)((HashMap)PhotoAlbumSelectPhotoActivity.cachedPhotos.get(position)).get("SmallPicPath");
      MyApplication.imageLoader.displayImage("file:///" + path, imageView, MyApplication.pictureOptions, new PhotoDetailLoadListener(this, progressBar), new PhotoDetailProgressListener(this, progressBar));
      container.addView(itemView);
      return itemView;
   }
}
