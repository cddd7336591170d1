package com.melvavan.team.pic;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;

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
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Reads the photos taken after a given time from the camera folders (DCIM and Camera of each
 * storage root, the folders LocalPicService watches), as the rows LocalPicService imports. A
 * photo's time is its EXIF time, else its file's; its position comes from its EXIF tags, or, for
 * a photo taken within a minute of the last location fix, from that fix, as on the travel-note
 * camera screen. Where the place's time zone differs from the phone's, the time is converted to it.
 */
public class PhotoScanner {

	public static ArrayList<HashMap<String, String>> scanNewPhotos(Context context, Long startTime) {
		ArrayList<HashMap<String, String>> photos = new ArrayList<HashMap<String, String>>();
		ArrayList<String> roots = StorageUtil.getStorageMounts();
		roots.add(Environment.getExternalStorageDirectory().getPath());
		TreeMap<String, Long> files = new TreeMap<String, Long>();
		for (String root : roots) {
			findPhotos(new File(root, "DCIM"), startTime, files);
			findPhotos(new File(root, "Camera"), startTime, files);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		for (Map.Entry<String, Long> photo : files.entrySet()) {
			try {
				String path = photo.getKey();
				long taken = photo.getValue();
				File file = new File(path);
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
				JSONObject zone = lat != 0 && lon != 0 ? StorageUtil.buildTimeZoneJson(lon, lat) : null;
				if (zone != null && zone.optInt("rawOffset") != StorageUtil.rawOffsetSeconds)
					item.put("curZoneTime", DateUtils.toLocalDateTime(pdate, zone.optString("timeZoneId")));

				OrderInfo size = new OrderInfo();
				ImageUtils.fixOrientationAndSize(path, 240, 320, 0, 0, size);
				item.put("photoWidth", String.valueOf(size.getQuantity()));
				item.put("photoHeight", String.valueOf(size.getStatus()));
				item.put("photoDirection", String.valueOf(size.getFlag()));
				photos.add(item);
			} catch (Exception e) {
				// 读不了的照片跳过，其余照片照常导入
				e.printStackTrace();
			}
		}
		return photos;
	}

	/** The photos below the folder (hidden folders left out) taken after the time, by path. */
	private static void findPhotos(File dir, long after, Map<String, Long> found) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File f : children) {
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				findPhotos(f, after, found);
			} else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
				long taken = f.lastModified();
				try {
					String exif = new ExifInterface(f.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
					if (exif != null)
						taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(exif).getTime();
				} catch (Exception e) {
					// 无拍摄时间时用文件时间
				}
				if (taken > after)
					found.put(f.getPath(), taken);
			}
		}
	}
}
