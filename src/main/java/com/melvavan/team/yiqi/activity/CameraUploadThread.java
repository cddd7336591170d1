/*
 * Uploads the photo the camera just wrote to ChatActivity.lastDraft on a background thread and
 * reports to the activity's uiHandler. It first posts 1001 to show progress. On success it posts
 * 1000 with a "02§|0§|key§|lon,lat" message body. It posts -1000 when the upload key is empty or
 * any exception occurs.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

import java.util.Date;

class CameraUploadThread extends Thread {

	final ChatActivity activity;

	CameraUploadThread(final ChatActivity  activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String imgName = StorageUtil.buildTimeKey((new Date()).getTime(), false);
		String imgNm = imgName + "_s0.JPG";
		OrderInfo order = new OrderInfo();
		order.setImageUrl(ChatActivity.lastDraft);
		order.setContact(StorageUtil.appDir + "/image/" + imgNm);
		order.setStartDate(imgName + ".JPG");
		try{
			String content = "";
			int what;
			Message msg = activity.uiHandler.obtainMessage(1001);
			activity.uiHandler.sendMessage(msg);
			ImageUtils.generateThumbnails(ChatActivity.lastDraft, order);
			String key = ChatActivity.uploadImage(order);
			// An empty key from uploadImage counts as a failed upload.
			if ("".equals(key)) {
				what = -1000;
			}else{
				what = 1000;
				content = "02§|0§|"+key+"§|"+GeoTimeZone.longitude+","+GeoTimeZone.latitude;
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
