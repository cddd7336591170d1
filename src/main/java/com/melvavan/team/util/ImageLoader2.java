/*
 * Loads images into ImageViews asynchronously through a memory cache, a disk cache and the
 * network. displayImage records the URL each view last asked for, shows a memory hit at once, or
 * shows the placeholder and queues a load on a five-thread pool. Workers call loadBitmap and
 * isViewReused, so a view rebound to a new URL does not receive the older bitmap.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.melvavan.team.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
	SoftBitmapCache memoryCache = new SoftBitmapCache();
	FileCache diskCache;
	/**
	 * Weak keys let discarded views drop out; synchronization is needed because worker threads
	 * read while the UI thread writes.
	 */
	private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;
	final int placeholder = R.drawable.tuanyou_logo;

	public ImageLoader2(Context context) {
		diskCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);

	}

	private Bitmap decodeFile(File file) {

		Bitmap o = null;
		    
		int width_tmp, height_tmp;
		FileInputStream in = null;
		try {
			BitmapFactory.Options o_local = new BitmapFactory.Options();
			// First pass reads only dimensions; no pixels are decoded and the returned bitmap is
			// null.
			o_local.inJustDecodeBounds = true;

			in = new FileInputStream(file);
			o = BitmapFactory.decodeStream(in, null,
					o_local);
			closeQuietly(in);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			width_tmp = o_local.outWidth;
			height_tmp = o_local.outHeight;
			int scale = 1;
			// Halves while both halves stay at least 70. Example: 1000x800 goes 500x400, 250x200,
			// 125x100, then stops since 62 < 70, giving scale 8.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(file);
			o = BitmapFactory.decodeStream(in, null, o2);
		} catch (FileNotFoundException ex) {
		} finally {
			closeQuietly(in);
		}

		return o;
	}
	
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	private void submitLoad(String url,ImageView view){
		ImageRequest request = new ImageRequest(this, url,view);
		executor.submit(new ImageLoadRunnable(this, request));
	}
	

	public Bitmap loadBitmap(String url) {
		File f = diskCache.getCacheFile(url);

		// from SD cache
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;

		// from web
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = null;
			OutputStream os = null;
			try {
				is = conn.getInputStream();
				// The response is written into the cache file and decoded from there, so later
				// calls find it on disk.
				os = new FileOutputStream(f);
				CommonUtils.copyStream(is, os);
				os.close();
			} finally {
				closeQuietly(os);
				closeQuietly(is);
				conn.disconnect();
			}
			bitmap = decodeFile(f);
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public void displayImage(String url, ImageView imageView) {
		// Recorded before the cache check so any earlier pending request for this view sees itself
		// as stale.
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get2(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			submitLoad(url, imageView);
			imageView.setImageResource(placeholder);
		}
	}

	boolean isViewReused(ImageRequest photoToLoad) {
		String tag = (String) viewUrls.get(photoToLoad.view);
		// A missing entry also counts as reused, so the result is dropped.
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;

		return false;
	}

	
	
}
