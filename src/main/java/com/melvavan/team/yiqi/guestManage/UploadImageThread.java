/*
 * Builds thumbnail and large-picture files from the activity's cameraPhotoPath on a worker thread.
 * An OrderInfo carries the camera path, a file path under StorageUtil.appDir/image and a
 * timestamp-based name into ImageUtils and saveLargePicture. It then posts what 2 with the
 * resulting small path to the activity's handler.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.util.ImageUtils;

import java.util.Date;

class UploadImageThread extends Thread {
	final GuestUploadPhotoActivity activity;

	UploadImageThread(GuestUploadPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String strDate = StorageUtil
				.buildTimeKey(new Date().getTime(), false);
		String strSmallPath = strDate + "_s0.JPG";
		String smallPhotoPath = "";

		try {
			OrderInfo orderInfo = new OrderInfo();

			orderInfo.setImageUrl(activity.cameraPhotoPath);
			orderInfo.setContact(StorageUtil.appDir + "/image/"
					+ strSmallPath);
			orderInfo.setStartDate(strDate + ".JPG");

			ImageUtils.generateThumbnails(activity.cameraPhotoPath, orderInfo);
			smallPhotoPath = GuestUploadPhotoActivity
					.saveLargePicture(orderInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The message is sent even after an exception, and then it carries an empty path.
		Message msg = activity.handler.obtainMessage(2,
				smallPhotoPath);
		activity.handler.sendMessage(msg);
	}
}
