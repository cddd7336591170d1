package com.melvavan.team.yiqi.activity;

import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

import java.util.Date;

/**
 * Same flow as the recent-photo sender, but the source is ChatRoomActivity.roomId and the location
 * comes from GeoTimeZone.
 */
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
		// The time key comes from the current moment, not from the photo's own date.
		String s = StorageUtil.buildTimeKey(Long.valueOf((new Date()).getTime()), false);
		String s1 = (new StringBuilder(String.valueOf(s))).append("_s0.JPG").toString();
		OrderInfo orderinfo = new OrderInfo();
		orderinfo.setImageUrl(ChatRoomActivity.roomId);
		orderinfo.setContact((new StringBuilder(String.valueOf(StorageUtil.appDir))).append("/image/").append(s1).toString());
		orderinfo.setStartDate((new StringBuilder(String.valueOf(s))).append(".JPG").toString());
		try
		{
			activity.handler.sendMessage(activity.handler.obtainMessage(1001));
			ImageUtils.generateThumbnails(ChatRoomActivity.roomId, orderinfo);
			String s2 = ChatRoomActivity.uploadPhotoAndGetUrl(orderinfo);
			int i;
			String s3 = "";
			if ("".equals(s2))
				i = -1000;
			else
			{
				i = 1000;
				StringBuilder stringbuilder = new StringBuilder(String.valueOf(ChatRoomActivity.noticeMode ? "02\247|1\247|" : "02\247|0\247|"));
				// Coordinates are written longitude first, then latitude.
				String s4 = stringbuilder.append(s2).append("\247|").append(GeoTimeZone.longitude).append(",").append(GeoTimeZone.latitude).append("\247|").toString();
				s3 = (new StringBuilder(String.valueOf(s4))).append(System.currentTimeMillis()).toString();
			}
			Message message = activity.handler.obtainMessage(i, s3);
			activity.handler.sendMessage(message);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			// Any exception, including one from thumbnail generation, reports -1000 with no text.
			activity.handler.sendMessage(activity.handler.obtainMessage(-1000));
		}
	}
}
