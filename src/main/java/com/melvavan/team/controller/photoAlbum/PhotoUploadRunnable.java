/*
 * Uploads one local photo to the magnetPhotos folder of remote storage and reports the outcome to
 * the order activity's upload handler. On success it first maps the local path to its remote URL
 * in GoodsCache and then sends message 1; any other result sends message 2.
 */
package com.melvavan.team.controller.photoAlbum;

import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;

class PhotoUploadRunnable implements Runnable {
   final PhotoAlbumOrderActivity activity;
   private final String localPath;

   PhotoUploadRunnable(PhotoAlbumOrderActivity activity, String localPath) {
      this.activity = activity;
      this.localPath = localPath;
   }

   public void run() {
      // The name joins the member number and the current time in milliseconds, so two uploads by
      // the same member get different names as long as they start in different milliseconds.
      String fileName = String.valueOf(AppSession.user.getMemberNo()) + "_" + System.currentTimeMillis() + "_magnetphoto" + ".JPG";
      String remoteUrl = "http://uploads.example/magnetPhotos/" + fileName;
      // A result of 2 means the upload succeeded.
      if(OssUploader.uploadFile("magnetPhotos/", fileName, this.localPath) == 2) {
         GoodsCache.getInstance().putExtra(this.localPath, remoteUrl);
         this.activity.uploadHandler.sendEmptyMessage(1);
      } else {
         this.activity.uploadHandler.sendEmptyMessage(2);
      }

   }
}
