/*
 * Sends the photo in the first row of a media cursor and reports back through activity.handler. It
 * reads the file path and datetaken, builds the time key from the photo's own capture time, then
 * thumbnails and uploads the file. Like the camera thread, it posts 1001 before the upload, then
 * 1000 with the chat body, or -1000 on failure. The location comes from activity.queryLocation on
 * the file name rather than from GeoTimeZone.
 */
package com.melvavan.team.yiqi.activity;

import android.database.Cursor;
import android.os.Message;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

class RecentPhotoSendThread extends Thread
{
	final ChatRoomActivity activity;
	private final Cursor cursor;

	RecentPhotoSendThread(ChatRoomActivity chatroomactivity, Cursor cursor1)
	{
		activity = chatroomactivity;
		cursor = cursor1;
	}

	@Override
	public void run()
	{
		// Only the first row is read, and the cursor is closed here, so the caller must not reuse
		// it. An empty cursor sends -1000.
		String path;
		long dateTaken;
		try
		{
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndex("_data"));
			// A missing or non-numeric datetaken also sends -1000.
			dateTaken = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("datetaken")));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(-1000));
			return;
		}
		finally
		{
			cursor.close();
		}
		// Thumbnail and upload names follow the capture time read above, so they do not depend on
		// when the photo is sent.
		String timeKey = StorageUtil.buildTimeKey(Long.valueOf(dateTaken), false);
		String thumbName = (new StringBuilder(String.valueOf(timeKey))).append("_s0.JPG").toString();
		OrderInfo orderinfo = new OrderInfo();
		orderinfo.setImageUrl(path);
		orderinfo.setContact((new StringBuilder(String.valueOf(StorageUtil.appDir))).append("/image/").append(thumbName).toString());
		orderinfo.setStartDate((new StringBuilder(String.valueOf(timeKey))).append(".JPG").toString());
		try
		{
			activity.handler.sendMessage(activity.handler.obtainMessage(1001));
			ImageUtils.generateThumbnails(path, orderinfo);
			String url = ChatRoomActivity.uploadPhotoAndGetUrl(orderinfo);
			int what;
			String body = "";
			if ("".equals(url))
				what = -1000;
			else
			{
				// The lookup key is the text after the last '/', e.g. /sdcard/DCIM/a.jpg gives
				// a.jpg. The two coordinates are read from location[0] and location[1], so the
				// result needs at least two entries or the send ends in -1000.
				String location[] = activity.queryLocation(path.substring(1 + path.lastIndexOf("/")));
				what = 1000;
				StringBuilder stringbuilder = new StringBuilder(String.valueOf(ChatRoomActivity.noticeMode ? "02\247|1\247|" : "02\247|0\247|"));
				String header = stringbuilder.append(url).append("\247|").append(location[0]).append(",").append(location[1]).append("\247|").toString();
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
