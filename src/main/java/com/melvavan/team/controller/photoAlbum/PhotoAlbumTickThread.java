package com.melvavan.team.controller.photoAlbum;

import android.os.Message;

/**
 * Sends message 1 to the activity's handler about once a second. resetTimer puts off the next
 * message.
 */
class PhotoAlbumTickThread extends Thread {
   private long lastTickTime;
   private long nowTime;
   private boolean running;
   final PhotoAlbumActivity activity;

   public PhotoAlbumTickThread(PhotoAlbumActivity activity) {
      this.activity = activity;
      this.lastTickTime = System.currentTimeMillis();
      this.running = true;
   }

   /**
    * Restarts the one-second count from now.
    */
   public void resetTimer() {
      this.lastTickTime = System.currentTimeMillis();
   }

   // Polls every 500 ms and posts message 1 once more than a second has passed since the last tick or reset.
   public void run() {
      while(this.running) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            // An interrupt stops the thread.
            this.running = false;
            return;
         }

         this.nowTime = System.currentTimeMillis();
         // Because the check runs every 500 ms, a reset at 0 fails the checks at 500 and 1000 and
         // sends at 1500.
         if(this.nowTime - this.lastTickTime > 1000L) {
            this.lastTickTime = this.nowTime;
            Message msg = new Message();
            msg.what = 1;
            this.activity.handler.sendMessage(msg);
         }
      }

   }
}
