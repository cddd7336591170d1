package com.melvavan.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.melvavan.team.AppTest;
import com.melvavan.team.controller.global.StartActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.service.location.LocationService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.PrefsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device's location and city at the app's start: in China the Baidu stand-in's fix (its
 * -Dstub.location.* settings), elsewhere the GPS (Robolectric's location manager) and, without a
 * GPS fix, the Google geolocation of the cell (the backend stand-in's cell data).
 */
public class LocationTest extends AppTest {

	@After
	public void clearSettings() {
		for (String key : new String[] { "lat", "lon", "city", "addr" })
			System.clearProperty("stub.location." + key);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The splash screen up to the start of its location service (run as the system would). */
	private StartActivity splash() {
		PrefsStore.put("isFirstIn", false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (service.getComponent().getClassName().equals(LocationService.class.getName()))
				Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		return start;
	}

	/** A phone in a Japanese network's cell (the seed's Tokyo cell), with GPS on. */
	private LocationManager abroad() {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(5120, 31017);
		phone.setCellLocation(cell);
		phone.setNetworkOperator("44010");
		phone.setNetworkCountryIso("jp");
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return manager;
	}

	@Test
	public void inChinaTheBaiduFixGivesTheCityAndItsDestinationCode() {
		System.setProperty("stub.location.lat", "31.2304");
		System.setProperty("stub.location.lon", "121.4737");
		System.setProperty("stub.location.city", "上海市");
		System.setProperty("stub.location.addr", "上海市黄浦区人民大道");
		// the first start fills the destinations (the photo service's sync); the next start's fix finds the city
		startApp();
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
		waitFor(() -> DatabaseHelper.getInstance(app()).query("select * from t_destinationinfo where DestCode=1210", null).moveToNext());
		startApp();
		waitFor(() -> "1210".equals(AppSession.user.getDestCode()));
		assertEquals("上海", AppSession.user.getDestName());
		assertEquals("上海市", AppSession.user.getAreaName());
		assertEquals(31.2304, GeoTimeZone.latitude, 1e-6);
		assertEquals("上海市黄浦区人民大道", GeoTimeZone.timeZoneId);

		// a fix without a city name: the city is found in its address
		System.setProperty("stub.location.city", "");
		System.setProperty("stub.location.addr", "广东省深圳市南山区科技园");
		startApp();
		waitFor(() -> "1213".equals(AppSession.user.getDestCode()));
		assertEquals("深圳市", AppSession.user.getAreaName());
		// two cities in the address, the later one by its short name only: the one named first is taken
		System.setProperty("stub.location.addr", "广州市天河区深圳路8号");
		startApp();
		waitFor(() -> "1212".equals(AppSession.user.getDestCode()));
	}

	@Test
	public void abroadTheGpsFixIsUsed() {
		LocationManager manager = abroad();
		StartActivity start = splash();
		waitFor(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.6895);
		fix.setLongitude(139.6917);
		fix.setAccuracy(20);
		shadowOf(manager).simulateLocation(fix);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertFalse(CityLocator.inChina);
		assertEquals(35.6895, GeoTimeZone.latitude, 1e-3);
		assertEquals(139.6917, GeoTimeZone.longitude, 1e-3);
	}

	/** The location service's error broadcast (0, 0) is no fix: photos taken now get no place from it. */
	@Test
	public void aFailedFixIsNoFix() {
		abroad();
		splash();
		GeoTimeZone.lastUpdateTime = 0;
		app().sendBroadcast(new Intent("com.melvavan.plugin.coordsLocation").putExtra("lat", 0d).putExtra("lon", 0d).putExtra("locType", -1));
		idle();
		assertEquals(0, GeoTimeZone.lastUpdateTime);
	}

	@Test
	public void abroadWithoutAGpsFixTheCellIsLocatedByGoogle() {
		abroad();
		StartActivity start = splash();
		// after 15 s without a GPS fix
		sleep(15000);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(35.6895, GeoTimeZone.latitude, 1e-6);
		assertEquals(139.6917, GeoTimeZone.longitude, 1e-6);
		assertEquals(800.0, GeoTimeZone.zoomLevel, 1e-6);
	}
}
