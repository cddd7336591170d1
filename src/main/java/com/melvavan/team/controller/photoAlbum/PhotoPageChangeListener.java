/*
 * Passes the selected page index of the ad pager to the album activity; scroll offsets and scroll
 * state changes are ignored.
 */
package com.melvavan.team.controller.photoAlbum;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PhotoPageChangeListener implements OnPageChangeListener {
   final PhotoAlbumActivity activity;

   PhotoPageChangeListener(PhotoAlbumActivity activity) {
      this.activity = activity;
   }

   public void onPageScrolled(int position, float offset, int offsetPixels) {
   }

   public void onPageSelected(int position) {
      this.activity.onAdPageChanged(position);
   }

   public void onPageScrollStateChanged(int state) {
   }
}
