package com.melvavan.team.pic;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DateUtils;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads the photos taken after a given time from the media store, as the rows LocalPicService
 * imports. A photo's position comes from its EXIF tags, or, for a photo taken within a minute of
 * the last location fix, from that fix, as on the travel-note camera screen.
 */
public class PhotoScanner {

	public static ArrayList<HashMap<String, String>> scanNewPhotos(Context context, Long startTime) {
		ArrayList<HashMap<String, String>> photos = new ArrayList<HashMap<String, String>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN },
				MediaStore.Images.Media.DATE_TAKEN + ">?", new String[] { String.valueOf(startTime) },
				MediaStore.Images.Media.DATE_TAKEN);
		if (cursor == null)
			return photos;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				long taken = cursor.getLong(1);
				File file = new File(path);
				if (!file.exists())
					continue;
				HashMap<String, String> item = new HashMap<String, String>();
				String pdate = dateFormat.format(new Date(taken));
				item.put("photoname", StorageUtil.buildTimeKey(taken, false) + ".JPG");
				item.put("pdate", pdate);
				item.put("photopath", file.getParent() + "/");
				item.put("orgphotoname", file.getName());
				item.put("smallpicpath", path);
				item.put("address", "");
				item.put("cellwifiinfo", "");
				item.put("locType", "-1");
				item.put("accuracy", "-1");
				item.put("DestCode", "1");
				item.put("DestName", "");

				double lat = 0, lon = 0;
				float[] latLong = new float[2];
				if (new ExifInterface(path).getLatLong(latLong)) {
					double[] coord = GeoTimeZone.offsetCoordinate(latLong[0], latLong[1]);
					lat = coord[0];
					lon = coord[1];
				} else if (Math.abs(taken / 1000 - GeoTimeZone.lastUpdateTime) < 61) {
					// 刚拍的照片使用当前定位
					lat = GeoTimeZone.latitude;
					lon = GeoTimeZone.longitude;
					item.put("address", GeoTimeZone.timeZoneId);
					item.put("locType", String.valueOf(GeoTimeZone.zoneIndex));
					item.put("accuracy", String.valueOf(GeoTimeZone.zoomLevel));
					item.put("DestCode", AppSession.user.getDestCode());
					item.put("DestName", AppSession.user.getDestName());
				}
				item.put("long", String.valueOf(lon));
				item.put("lan", String.valueOf(lat));
				// 所在时区与手机时区不同时换算拍摄时间
				if (lat != 0 && lon != 0 && StorageUtil.timeZoneInfo != null
						&& StorageUtil.timeZoneInfo.optInt("rawOffset") != StorageUtil.rawOffsetSeconds)
					item.put("curZoneTime", DateUtils.toLocalDateTime(pdate, StorageUtil.timeZoneInfo.optString("timeZoneId")));

				OrderInfo size = new OrderInfo();
				ImageUtils.fixOrientationAndSize(path, 240, 320, 0, 0, size);
				item.put("photoWidth", String.valueOf(size.getQuantity()));
				item.put("photoHeight", String.valueOf(size.getStatus()));
				item.put("photoDirection", String.valueOf(size.getFlag()));
				photos.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return photos;
	}
}
