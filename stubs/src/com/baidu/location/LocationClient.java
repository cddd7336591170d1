package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the location SDK's client. This machine has no positioning device: once started,
 * the client delivers one fix to each registered listener on the main looper, taken from the
 * Java system properties stub.location.lat, stub.location.lon, stub.location.city and
 * stub.location.addr (defaults: central Beijing). stop() drops a fix not yet delivered.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		public void run() {
			BDLocation fix = new BDLocation(
					Double.parseDouble(System.getProperty("stub.location.lat", "39.9042")),
					Double.parseDouble(System.getProperty("stub.location.lon", "116.4074")),
					30f,
					System.getProperty("stub.location.addr", "北京市东城区东长安街"),
					System.getProperty("stub.location.city", "北京市"),
					161); // fix type: a network (cell/wifi) fix
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** Asks again for a fix while started; the answer comes as from start(). */
	public int requestOfflineLocation() {
		if (!started) {
			return 1;
		}
		handler.post(deliver);
		return 0;
	}
}
