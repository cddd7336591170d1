/*
 * Runs off the UI thread to thumbnail and upload one camera photo whose source is
 * ChatRoomActivity.roomId, and reports back through activity.handler. The handler first gets what
 * 1001. It then gets either 1000 with the chat body built from the upload URL and GeoTimeZone
 * coordinates, or -1000 when the upload returns an empty URL or any step throws.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

import java.util.Date;

class CameraPhotoSendThread extends Thread
{
	final ChatRoomActivity activity;

	CameraPhotoSendThread(ChatRoomActivity chatroomactivity)
	{
		activity = chatroomactivity;
	}

	@Override
	public void run()
	{
		// The time key comes from the current moment, not from the photo'timeKey own date.
		String timeKey = StorageUtil.buildTimeKey(Long.valueOf((new Date()).getTime()), false);
		String thumbName = (new StringBuilder(String.valueOf(timeKey))).append("_s0.JPG").toString();
		OrderInfo orderinfo = new OrderInfo();
		orderinfo.setImageUrl(ChatRoomActivity.roomId);
		// OrderInfo carries the file names: imageUrl holds the source, contact the thumbnail path
		// appDir/image/<key>_s0.JPG, and startDate the upload name <key>.JPG.
		orderinfo.setContact((new StringBuilder(String.valueOf(StorageUtil.appDir))).append("/image/").append(thumbName).toString());
		orderinfo.setStartDate((new StringBuilder(String.valueOf(timeKey))).append(".JPG").toString());
		try
		{
			activity.handler.sendMessage(activity.handler.obtainMessage(1001));
			ImageUtils.generateThumbnails(ChatRoomActivity.roomId, orderinfo);
			String url = ChatRoomActivity.uploadPhotoAndGetUrl(orderinfo);
			int what;
			String body = "";
			if ("".equals(url))
				what = -1000;
			else
			{
				what = 1000;
				// The body is the noticeMode prefix, the URL, "longitude,latitude" and the send
				// time in milliseconds, joined by the same \247| sequence.
				StringBuilder stringbuilder = new StringBuilder(String.valueOf(ChatRoomActivity.noticeMode ? "02\247|1\247|" : "02\247|0\247|"));
				String header = stringbuilder.append(url).append("\247|").append(GeoTimeZone.longitude).append(",").append(GeoTimeZone.latitude).append("\247|").toString();
				body = (new StringBuilder(String.valueOf(header))).append(System.currentTimeMillis()).toString();
			}
			Message message = activity.handler.obtainMessage(what, body);
			activity.handler.sendMessage(message);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(-1000));
		}
	}
}
