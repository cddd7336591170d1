/*
 * Off the UI thread, makes a small copy of the activity's current photo under the app's image
 * folder. It reports back through the activity's handler: message 3 carries the resulting path,
 * message 2 a failure text.
 */
package com.melvavan.team.controller.youji;

import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.yiqi.guestManage.GuestUploadPhotoActivity;

import java.util.Date;

class WXCreateUploadThread extends Thread {

    final WXCreateActivity activity;

    WXCreateUploadThread(WXCreateActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        Date date = new Date();
        String currentPhotoName = StorageUtil.buildTimeKey(date.getTime(), false);
        // A time key K gives K_s0.JPG here, stored at appDir/image/K_s0.JPG, and K.JPG as the
        // large file name below.
        String currentPhotoSmallName = currentPhotoName + "_s0.JPG";
        // Stays empty if preparation throws; in that case message 2 reports the failure and
        // message 3 is not sent.
        String currentPhotoSmallPath = "";

        try {
            // Prepare the small copy of the picture
            OrderInfo orderInfo = new OrderInfo();
            // The OrderInfo carries the source path, the small-copy path and the large file name
            // to the image helpers.
            orderInfo.setImageUrl(activity.currentPhotoPath);
            orderInfo.setContact(StorageUtil.appDir + "/image/" + currentPhotoSmallName);
            orderInfo.setStartDate(currentPhotoName + ".JPG");

            ImageUtils.generateThumbnails(activity.currentPhotoPath, orderInfo);
            currentPhotoSmallPath = GuestUploadPhotoActivity.saveLargePicture(orderInfo);

        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendMessage(activity.handler.obtainMessage(2, "亲，照片处理失败"));
            return;
        }

        // The handler delivers this on its own looper, so addPic runs there rather than on this
        // thread.
        Message msg = activity.handler.obtainMessage(3, currentPhotoSmallPath);
        activity.handler.sendMessage(msg);
    }
}
