/*
 * Runs location requests through GPS via LocationManager or through a LocationResolver, and
 * reports results as broadcasts with action com.melvavan.plugin.coordsLocation. locateByCell picks
 * the route from the first cell: Baidu for code "460" with iso "cn" or when no cell is found, and
 * GPS otherwise. locateByGps clears any running request and its timers before asking for GPS
 * updates. Unless locateMode is 1, it also schedules a LocationTimerTask 15 seconds later. The
 * receiver registered in onCreate, and the updates and timers started here, are released in
 * onDestroy.
 */
package com.melvavan.team.service.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.melvavan.team.util.GeoTimeZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * This class is Service of app
 * 
 */
public class LocationService extends Service {
	GsmCellLocation gsmCell = null;
	CdmaCellLocation cdmaCell = null;

	LocationReceiver receiver = new LocationReceiver(this);

	Timer gpsTimer = null;
	Timer fallbackTimer = null;
	LocationManager locationManager = null;
	Location lastLocation = null;
	boolean gpsRequesting = false;
	LocationResolver locator = null;
	int maxRetries = 5;
	long lastFixTime = 0;
	boolean isLocating = false;
	/**
	 * The value 1 skips the 15 second LocationTimerTask in locateByGps; no other value is checked
	 * here.
	 */
	int locateMode = 0;

	LocationHandler locationHelper;
	LocationListener gpsListener = new GpsListener(this);

	/**
	 * Longitude is sent under the key "lon"; failure paths send 0,0 with accuracy -1 and locType
	 * -1.
	 */
	final void broadcastLocation(double lat, double lng, int locateType, String address, String cellWifiInfo, double accuracy, int locType, String city) {
		Intent intent = new Intent();
		intent.setAction("com.melvavan.plugin.coordsLocation");
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lng);
		intent.putExtra("locateType", locateType);
		intent.putExtra("address", address);
		intent.putExtra("accuracy", accuracy);
		intent.putExtra("locType", locType);
		intent.putExtra("city", city);
		intent.putExtra("cellWifiInfo", cellWifiInfo);
		sendBroadcast(intent);
	}

	/**
	 * 检测网络是否已经连接
	 * 
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	final Location locateByGps() {
		lastLocation = null;
		try {
			// An earlier GPS request is removed first, so each call starts from no active request.
			if (this.gpsRequesting) {
				Log.d("debug","设置超时处理1");
				this.locationManager.removeUpdates(this.gpsListener);
				this.gpsRequesting = false;
			}

			try {
				// A cancelled Timer cannot schedule again, so a new fallbackTimer is created below
				// each time.
				if (this.gpsTimer != null) {
					this.gpsTimer.cancel();
					this.gpsTimer.purge();
				}
			} catch (Exception e) {
			}
			try {
				if (this.fallbackTimer != null) {
					this.fallbackTimer.cancel();
					this.fallbackTimer.purge();
				}
			} catch (Exception e) {
			}
			Log.d("debug","执行GPS定位");
			// 手机GPS开关是否开启
			if (this.locationManager.isProviderEnabled("gps")) {
				// The last known GPS fix is returned right away and may be null; fresh fixes go to
				// gpsListener.
				this.lastLocation = this.locationManager.getLastKnownLocation("gps");
				this.lastFixTime = System.currentTimeMillis();

				// gpsRequesting is always false here, since any active request was removed above.
				if (this.gpsRequesting == false) {
					// Asks for updates at most every 5000 ms, with no minimum distance.
					this.locationManager.requestLocationUpdates("gps", 5000L, 0.0F, this.gpsListener);
					this.gpsRequesting = true;
					// locateMode 不为1时，15秒后执行超时任务
					if (this.locateMode != 1) {
						this.fallbackTimer = new Timer();
						this.fallbackTimer.schedule(new LocationTimerTask(this), 15000L);
					}
				}
			} else {
				Log.d("debug","GPS开关未打开，不能进行GPS定位,转为基站定位!");
			}

			return this.lastLocation;
		} catch (Exception e) {
			Log.d("debug","获取坐标出错："+e.getMessage());
			broadcastLocation(0D, 0D, 1, "", GeoTimeZone.lastZone, -1D, -1, "");
		}
		return lastLocation;
	}

	public Location locateByCell() {
		this.lastLocation = null;
		try {
			if (this.locator == null) {
				// Created once and reused, so later calls share its location cache and its Baidu
				// client.
				this.locator = new GpsLocationFinder(this, this);
			}
			HashMap cache = locator.collectCellWifi();
			ArrayList<CellInfo> cells = (ArrayList<CellInfo>) cache.get("cellInfo");
			// For example, a first cell with code "460" and iso "CN" starts Baidu and returns
			// null. A cell with code "310" goes to GPS and returns the last known GPS fix.
			if ((cells != null) && (cells.size() > 0)) {
				CellInfo info = cells.get(0);
				Log.d("debug","网络国家："+info.countryIso+"   "+info.roaming);
				if (("460".equals(info.mobileCountryCode)) && ("cn".equalsIgnoreCase(info.countryIso))) {
					this.locator.startBaiduLocation();
					return lastLocation;
				}
				this.locateByGps();
			} else {
				Log.d("debug","获取基站信息出错!");
				this.locator.startBaiduLocation();
			}
		} catch (Exception e) {
			Log.d("debug","获取坐标出错："+e.getMessage());
			broadcastLocation(0D, 0D, 1, "", GeoTimeZone.lastZone, -1D, -1, "");
		}
		return lastLocation;
	}

	private LocationBinder binder = new LocationBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Fetches the location manager and builds a new LocationHandler again, replacing the ones
		// set in onCreate.
		this.locationManager = ((LocationManager) getSystemService("location"));
		this.locationHelper = new LocationHandler(this);
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvavan.service.location.LocationService");
		// Registered here and unregistered in onDestroy, so the two calls stay paired.
		registerReceiver(this.receiver, filter);

		this.locationManager = ((LocationManager) getSystemService("location"));
		this.locationHelper = new LocationHandler(this);
	}

	@Override
	public void onDestroy() {
		Log.d("debug","locationservice Destroy!");
		if (this.gpsRequesting) {
			this.locationManager.removeUpdates(this.gpsListener);
			this.gpsRequesting = false;
		}
		try {
			if (this.gpsTimer != null) {
				this.gpsTimer.cancel();
				this.gpsTimer = null;
			}
		} catch (Exception e) {
			Log.d("debug","错误："+e.getMessage());
		}
		try {
			if (this.fallbackTimer != null) {
				this.fallbackTimer.cancel();
				this.fallbackTimer = null;
			}
		} catch (Exception e) {
			Log.d("debug","错误："+e.getMessage());
		}
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}
	
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId){
	        // Every start command spawns another thread running LooperRunnable.
	        new Thread(new LooperRunnable(this)).start();
	     return     super.onStartCommand(intent, flags,startId);
	 }
}
