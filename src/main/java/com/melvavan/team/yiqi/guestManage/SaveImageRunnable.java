/*
 * Uploads one local image through OssUploader under a generated name and reports the outcome to
 * the activity's handler. On result 2 it records the local-to-remote mapping in GoodsCache and
 * sends what 3 with the remote URL; any other result sends what 4.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Message;

import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.util.AppSession;

class SaveImageRunnable implements Runnable {
	private final String imagePath;
	final GuestUploadPhotoActivity activity;

	SaveImageRunnable(GuestUploadPhotoActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void run() {
		// The name is the member number, an underscore and the clock modulo 1000000. For example,
		// millis ending 0123456 with member number M1 gives M1_123456_gs1.JPG, because leading
		// zeros drop.
		String strPlanId = AppSession.user.getMemberNo() + "_"
				+ System.currentTimeMillis() % 1000000;
		String strRemotePhoto = strPlanId + "_gs1.JPG";
		String finalRemotePath = activity.remoteUrlBase + strRemotePhoto;

		String qiniuPath = activity.uploadDir + strRemotePhoto;
		int result = OssUploader.uploadImage(qiniuPath, imagePath);

		if (result == 2) {
			GoodsCache.getInstance().putMeta(imagePath,
					finalRemotePath);
			Message msg = activity.handler.obtainMessage(3,
					finalRemotePath);
			activity.handler.sendMessage(msg);
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}
}
