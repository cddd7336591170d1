/*
 * Plays a list of photo places as a slideshow on a Baidu map. onCreate parses the "data" extra,
 * marks each point and posts MapBoundsRunnable to fit the map to their bounding box. Play sets
 * playing and sends what 1 to PlaySlideHandler. showPhoto centres the map on one photo and hands
 * its image and info window to InfoWindowImageListener. onImageDone queues the next what 1 after
 * 2000 ms while playing stays true. Left and right stop play and step currentIndex within
 * 0..photoCount-1.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在百度地图上依次播放游记照片，extra "data" 为 [{Latitude,Longitude,DestName,PhotoPath},...]
 */
public class BaiduMapPlayActivity extends Activity implements View.OnClickListener {
	BaiduMap map;
	LatLngBounds bounds;
	boolean playing = false;
	/**
	 * -1 means nothing is shown yet, so the first right tap shows index 0 and a left tap shows
	 * nothing.
	 */
	int currentIndex = -1;
	int photoCount = 0;
	private JSONArray photos = new JSONArray();
	private ImageView playImage;
	private Handler handler = new PlaySlideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_play);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.play_left).setOnClickListener(this);
		findViewById(R.id.play_right).setOnClickListener(this);
		findViewById(R.id.play_ctrlbtn).setOnClickListener(this);
		playImage = (ImageView) findViewById(R.id.play_image);
		playImage.setOnClickListener(this);
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		map = mapView.getMap();

		// The bounds start inverted so the first point sets all four; photos at latitude 30 and 31
		// give south 30 and north 31.
		double south = 90, west = 180, north = -90, east = -180;
		try {
			// If the extra fails to parse, photoCount stays 0 and no bounds are built. A bad entry
			// partway through stops marker placement at that entry.
			photos = new JSONArray(getIntent().getStringExtra("data"));
			photoCount = photos.length();
			for (int i = 0; i < photoCount; i++) {
				LatLng point = pointOf(i);
				map.addOverlay(new MarkerOptions().position(point));
				south = Math.min(south, point.latitude);
				north = Math.max(north, point.latitude);
				west = Math.min(west, point.longitude);
				east = Math.max(east, point.longitude);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Bounds need at least one point. Fitting is posted to the map view's queue, so it runs
		// after onCreate returns rather than during it.
		if (photoCount > 0) {
			bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
			mapView.post(new MapBoundsRunnable(this));
		}
	}

	private LatLng pointOf(int index) throws JSONException {
		JSONObject photo = photos.getJSONObject(index);
		return new LatLng(photo.getDouble("Latitude"), photo.getDouble("Longitude"));
	}

	/**
	 * 把地图移到第 index 张照片并在其上方弹出照片，照片加载完后 onImageDone 继续播放
	 */
	final void showPhoto(int index) throws JSONException {
		LatLng point = pointOf(index);
		map.hideInfoWindow();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		LinearLayout layout = new LinearLayout(this);
		// The 100 px bottom padding leaves empty space below the image inside the info window.
		layout.setPadding(0, 0, 0, 100);
		ImageView imageView = new ImageView(this);
		// The window wraps the still-empty layout; InfoWindowImageListener gets the layout, image
		// view and window, so showing them is left to it once loading ends.
		InfoWindow infoWindow = new InfoWindow(layout, point, null);
		MyApplication.imageLoader.displayImage(photos.getJSONObject(index).getString("PhotoPath"), imageView,
				new InfoWindowImageListener(this, layout, imageView, infoWindow));
	}

	final void onImageDone() {
		if (playing) {
			// The next slide is scheduled only after the current image finishes, so a slow load
			// stretches the gap beyond two seconds.
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	final void stopSlideshow() {
		playing = false;
		// Removing pending what 1 messages keeps an already queued slide from firing after stop.
		handler.removeMessages(1);
	}

	final void clearPlayState() {
		playImage.setBackgroundResource(R.drawable.flashing);
		map.hideInfoWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.play_ctrlbtn:
		case R.id.play_image:
			if (playing) {
				stopSlideshow();
				playImage.setBackgroundResource(R.drawable.flashing);
			} else {
				playing = true;
				playImage.setBackgroundResource(R.drawable.flashed);
				// The first slide is requested at once, without the 2000 ms delay.
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.play_left:
		case R.id.play_right:
			stopSlideshow();
			clearPlayState();
			// For example, currentIndex 3 and left gives 2. Past either end nothing is shown, but
			// play is still stopped and the info window hidden.
			int index = currentIndex + (v.getId() == R.id.play_left ? -1 : 1);
			if (index >= 0 && index < photoCount) {
				currentIndex = index;
				try {
					showPhoto(currentIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		((MapView) findViewById(R.id.bmapView)).onPause();
		super.onPause();
		MobclickAgent.onPageEnd("百度地图播放");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MapView) findViewById(R.id.bmapView)).onResume();
		MobclickAgent.onPageStart("百度地图播放");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		((MapView) findViewById(R.id.bmapView)).onDestroy();
		super.onDestroy();
	}
}
