/*
 * Gathers cell and wifi data and turns it into a Location by one of two routes. One is a JSON POST
 * to the Google geolocation endpoint, run through GoogleGeolocateTask; the other is the Baidu
 * LocationClient, whose fixes arrive in BaiduLocationListener. Both routes write the shared
 * location field and call the subclass's onLocationReady, so getLocation is meaningful only after
 * that callback. Input lists come from the device via collectCellWifi, which also caches them, or
 * from caller JSON via parseCellWifiJson.
 */
package com.melvavan.team.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.util.JsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for obtaining the location from cell/wifi information, the Google
 * geolocation service or Baidu location.
 * 
 */
public abstract class LocationResolver {

	/**
	 * Google 地理定位接口地址
	 * */
	private static final String URL_GOOGLE = "https://www.googleapis.com/geolocation/v1/geolocate?key=YOUR_API_KEY";

	private Context context;// Context

	/**
	 * Nothing in this class sets it to false, so parseCellWifiJson and resolveFromCellWifi always
	 * start the Google request.
	 */
	private boolean autoRequest = true;

	/**
	 * Last cell and wifi lists from collectCellWifi or resolveFromCellWifi; parseCellWifiJson does
	 * not update them.
	 */
	ArrayList cellInfos;// GSM或CDMA小区信息
	/**
	 * Written by requestGoogleLocation, GoogleGeolocateTask and BaiduLocationListener; the latest
	 * fix from either route wins.
	 */
	Location location = null;
	ArrayList wifiInfos;
	LocationClient baiduClient = null;

	/**
	 * Copied into the extras of Google results by GoogleGeolocateTask; Baidu results do not carry
	 * it.
	 */
	String tempId = "";

	public abstract void onLocationReady();

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}

	/**
	 * Holds "cellInfo" and "wifiInfo" from the last collectCellWifi; a non-empty cache lets
	 * resolveFromCellWifi skip collecting.
	 */
	private HashMap locationCache = new HashMap();

	public HashMap getLocationCache() {
		return locationCache;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public LocationResolver(Context context) {
		// Only the application context is kept, for the system services and the Baidu client used
		// later.
		context = context.getApplicationContext();

		this.context = context;
	}

	/**
	 * Expects an object such as
	 * {"cellInfo":[{"cellId":1,"radioType":"gsm"}],"wifiInfo":[{"mac":"m","dBm":-50}]}. If either
	 * top-level key is missing, get throws, the catch prints the error and no request starts.
	 */
	public void parseCellWifiJson(String params) {
		try {
			JSONObject json = new JSONObject(params);
			Object cellObj = json.get("cellInfo");
			// These local lists shadow the fields, so the parsed data goes only to the task and
			// the fields keep their previous values.
			ArrayList cellInfos = null;
			if (cellObj != null) {
				JSONArray jsons = new JSONArray(cellObj.toString());

				cellInfos = new ArrayList();
				for (int index = 0; index < jsons.length(); index++) {
					JSONObject jo = jsons.getJSONObject(index);
					CellInfo cellInfo = new CellInfo(this);
					// Each key is read only when present and non-null, so absent keys leave the
					// defaults: 0, false or null.
					if (!jo.isNull("isRoaming")) {
						cellInfo.roaming = jo.getBoolean("isRoaming");
					}
					if (!jo.isNull("cellId")) {
						cellInfo.cellId = jo.getInt("cellId");
					}
					if (!jo.isNull("mobileCountryCode")) {
						cellInfo.mobileCountryCode = jo.getString("mobileCountryCode");
					}
					if (!jo.isNull("mobileNetworkCode")) {
						cellInfo.mobileNetworkCode = jo.getString("mobileNetworkCode");
					}
					if (!jo.isNull("locationAreaCode")) {
						cellInfo.locationAreaCode = jo.getInt("locationAreaCode");
					}
					if (!jo.isNull("radioType")) {
						cellInfo.radioType = jo.getString("radioType");
					}
					cellInfos.add(cellInfo);
				}

			}
			Object wifiObj = json.get("wifiInfo");
			ArrayList wifiInfos = null;
			if (wifiObj != null) {
				JSONArray jsons = new JSONArray(wifiObj.toString());
				wifiInfos = new ArrayList();
				for (int index = 0; index < jsons.length(); index++) {
					JSONObject jo = jsons.getJSONObject(index);
					WifiInfo2 w = new WifiInfo2(this);
					if (!jo.isNull("mac")) {
						w.macAddress = jo.getString("mac");
					}
					if (!jo.isNull("dBm")) {
						w.signalDbm = jo.getInt("dBm");
					}
					if (!jo.isNull("ssid")) {
						w.ssid = jo.getString("ssid");
					}
					wifiInfos.add(w);
				}
			}
			if (autoRequest) {
				new GoogleGeolocateTask(this).execute(wifiInfos, cellInfos);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Location getLocation() {
		return location;
	}

	public HashMap collectCellWifi() {
		// The cache is cleared first and then filled key by key. If wifi scanning throws, the
		// cache still holds the cell list, and resolveFromCellWifi will reuse that partial cache.
		locationCache.clear();
		HashMap map = new HashMap();
		try {

			// collect returns null when no cell location is available; that null is still stored
			// under "cellInfo".
			cellInfos = new CellInfoCollector(this).collect(this.context);
			map.put("cellInfo", cellInfos);
			locationCache.put("cellInfo", cellInfos);

			wifiInfos = new WifiScanner(this).scanWifi(this.context);
			map.put("wifiInfo", wifiInfos);
			locationCache.put("wifiInfo", wifiInfos);
			// The cache is serialized to JSON into GeoTimeZone.lastZone, which LocationService
			// sends as cellWifiInfo in its broadcasts.
			GeoTimeZone.lastZone=JsonUtils.toJson(getLocationCache());
			Log.d("debug", "获取基站和Wifi信息:"+GeoTimeZone.lastZone);
		} catch (Exception e) {
			Log.d("debug", "获取基站和Wifi信息出错："+e.getMessage());
			e.printStackTrace();
		}
		return map;
	}

	public void resolveFromCellWifi() {
		HashMap tmpMap;
		// Only collectCellWifi clears the cache, so repeated calls send the same cells and wifis
		// until it runs again.
		if (locationCache.size() > 0) {
			tmpMap = locationCache;
		} else {
			tmpMap = collectCellWifi();
		}
		try {

			cellInfos = (ArrayList) tmpMap.get("cellInfo");
			wifiInfos = (ArrayList) tmpMap.get("wifiInfo");
			if (autoRequest) {
				new GoogleGeolocateTask(this).execute(wifiInfos, cellInfos);
			}

		} catch (Exception e) {
			Log.d("debug", "获取基站和Wifi信息出错："+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The client, its options and its listener are set up once, and every call starts the client.
	 * The returned value comes from an earlier fix, since the new one arrives later through
	 * BaiduLocationListener.
	 */
	public Location startBaiduLocation() {

		if (baiduClient == null) {
			baiduClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("gcj02"); // 设置坐标类型
			option.setPriority(2); // 设置定位优先级
			option.setPoiExtraInfo(true);
			option.setAddrType("all");
			option.setPoiNumber(1);
			baiduClient.setLocOption(option);
			baiduClient.registerLocationListener(new BaiduLocationListener(this));
		}
		baiduClient.start();
		Log.d("debug", "执行baidu定位");
		return location;
	}

	/**
	 * Builds the request from the cells and the first wifi, posts it with a client made for this
	 * call, and parses lat, lng and accuracy from a 200 reply. With null cells nothing is sent and
	 * null is returned even when wifis exist; a non-200 status also gives null.
	 */
	final Location requestGoogleLocation(ArrayList wifis, ArrayList cells) {
		Location location = null;
		if (cells != null) {
			CellInfo info;
			DefaultHttpClient client = new DefaultHttpClient();
			// https as the shared client registers it (through the scheme that takes the platform's SSLSocketFactory)
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpPost post = new HttpPost(URL_GOOGLE);
			post.addHeader("Content-Type", "application/json");
			JSONObject holder = new JSONObject();
			try {

				JSONArray array;
				array = new JSONArray();
				// The first cell supplies the home country, network and radio type, plus the first
				// tower, which is the only tower given a signalStrength. An empty list uses fixed
				// home values and sends no towers.
				if (cells.size() > 0) {
					holder.put("homeMobileCountryCode", ((CellInfo) cells.get(0)).mobileCountryCode);
					holder.put("homeMobileNetworkCode", ((CellInfo) cells.get(0)).mobileNetworkCode);
					holder.put("radioType", ((CellInfo) cells.get(0)).radioType);
					JSONObject data = new JSONObject();
					data.put("cellId", ((CellInfo) cells.get(0)).cellId);
					data.put("locationAreaCode", ((CellInfo) cells.get(0)).locationAreaCode);
					data.put("mobileCountryCode", ((CellInfo) cells.get(0)).mobileCountryCode);
					data.put("mobileNetworkCode", ((CellInfo) cells.get(0)).mobileNetworkCode);
					data.put("age", 0);
					data.put("signalStrength", -60);
					array.put(data);
				} else {
					holder.put("homeMobileCountryCode", 460);
					holder.put("homeMobileNetworkCode", "00");
					holder.put("radioType", "gsm");
				}
				// Neighbours from index 1 are added whenever there are two or more cells.
				if (cells.size() > 1) {
					// With three cells this adds indexes 1 and 2, giving three towers in total.
					for (int index = 1; index < cells.size(); index++) {
						info = (CellInfo) cells.get(index);

						JSONObject data = new JSONObject();
						data.put("cellId", info.cellId);
						data.put("locationAreaCode", info.locationAreaCode);
						data.put("mobileCountryCode", info.mobileCountryCode);
						data.put("mobileNetworkCode", info.mobileNetworkCode);
						data.put("age", 0);
						array.put(data);
					}
				}
				holder.put("cellTowers", array);
				// Only the first wifi is sent, and only when its macAddress is set; its dBm
				// reading is not used.
				if (wifis != null && wifis.size() > 0) {
					WifiInfo2 wifi = (WifiInfo2) wifis.get(0);
					if (wifi.macAddress != null) {
						JSONObject data = new JSONObject();
						data.put("macAddress", wifi.macAddress);
						data.put("signalStrength", 8);
						data.put("age", 0);
						JSONArray array2 = new JSONArray();
						array2.put(data);
						holder.put("wifiAccessPoints", array2);
					}
				}

				StringEntity se = new StringEntity(holder.toString());
				Log.d("debug",holder.toString());

				post.setEntity(se);
				HttpResponse resp = client.execute(post);
				if (resp.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(resp.getEntity());
					Log.e("Locaiton receive", result);
					JSONObject json = new JSONObject(result);
					JSONObject loc = (JSONObject) json.get("location");
					location = new Location(LocationManager.NETWORK_PROVIDER);
					// The casts expect lat and lng to be parsed as Double; accuracy goes through
					// its string form, so any numeric type parses.
					location.setLatitude(((Double) loc.get("lat")).doubleValue());
					location.setLongitude(((Double) loc.get("lng")).doubleValue());
					location.setAccuracy(Float.parseFloat(json.get("accuracy").toString()));
					location.setTime(System.currentTimeMillis());
					// Stored in the field as well as returned; GoogleGeolocateTask also assigns
					// the return value to the same field.
					this.location = location;
				} else {
					location = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, releasing the connections of the client created for this
				// call.
				client.getConnectionManager().shutdown();
			}
		}
		return location;
	}

}
