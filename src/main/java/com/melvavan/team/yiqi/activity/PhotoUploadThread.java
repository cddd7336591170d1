/*
 * Uploads a photo picked from the gallery on a background thread. It reads the file path and
 * DATE_TAKEN from the first cursor row, closes the cursor, and names the upload from the capture
 * time. It then reports to uiHandler the same way as the camera upload: 1001 before uploading,
 * 1000 with the message body on success, and -1000 on an empty key or any failure.
 */
package com.melvavan.team.yiqi.activity;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

class PhotoUploadThread extends Thread {

	final ChatActivity activity;
	
	private final Cursor cursor;
	PhotoUploadThread(final ChatActivity activity,final Cursor cursor) {
		this.activity = activity;
		this.cursor = cursor;
	}
	
	@Override
	public void run() {
		cursor.moveToFirst();
		String imageUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		long datetaken;
		try {
			// The finally block closes the cursor on both paths. A non-numeric DATE_TAKEN posts
			// -1000 and ends the thread.
			String ts = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
			datetaken = Long.parseLong(ts);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(-1000));
			return;
		} finally {
			cursor.close();
		}
		String imgName = StorageUtil.buildTimeKey(datetaken, false);
		String imgNm = imgName + "_s0.JPG";
		OrderInfo order = new OrderInfo();
		order.setImageUrl(imageUrl);
		order.setContact(StorageUtil.appDir + "/image/" + imgNm);
		order.setStartDate(imgName + ".JPG");
		try{
			Message msg = activity.uiHandler.obtainMessage(1001);
			activity.uiHandler.sendMessage(msg);
			ImageUtils.generateThumbnails(imageUrl, order);
			String key = ChatActivity.uploadImage(order);
			String content = "";
			int what;
			if ("".equals(key)) {
				what = -1000;
			}else{
				what = 1000;
				String srcFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				// Coordinates come from queryCoordinates for the bare file name. Unlike the camera
				// upload, the send time is appended as a fifth field.
				String[] buf = activity.queryCoordinates(srcFileName);
				content="02§|0§|"+key+"§|"+buf[0]+","+buf[1] + "§|" + System.currentTimeMillis();
			}
			msg = activity.uiHandler.obtainMessage(what, content);
			activity.uiHandler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = activity.uiHandler.obtainMessage(-1000);
			activity.uiHandler.sendMessage(msg);
		}
	}
}
