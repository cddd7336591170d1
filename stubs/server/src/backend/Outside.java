/*
 * Part of the backend stand-in (stubs/server): the outside web APIs that the app's code and its
 * SDK stand-ins call, answered for the accounts and places of the seed data: the Weibo API (users
 * show, status upload, follow), QQ's simple user info, Google and Baidu reverse geocoding (the
 * nearest seeded city) and Google geolocation (the seeded cell tower that the request names).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Server.Request;

final class Outside {
	static void register() {
		Server.route("/2/users/show.json", Outside::weiboUser);
		Server.route("/2/statuses/upload.json", Outside::weiboStatus);
		Server.route("/2/friendships/create.json", Outside::weiboFollow);
		Server.route("/user/get_simple_userinfo", Outside::qqUser);
		Server.route("/maps/api/geocode/json", Outside::googleGeocode);
		Server.route("/geocoder", Outside::baiduGeocode);
		Server.route("/geolocation/v1/geolocate", Outside::geolocate);
	}

	private static Store db() {
		return Server.store;
	}

	/** The seeded Weibo account that holds the access token, or null. */
	private static Map<String, Object> weibo(Request r) {
		Map<String, Object> a = db().find("snsAccounts", "token", r.get("access_token"));
		return a != null && Store.text(a, "type").equals("1") ? a : null;
	}

	/** The Weibo account that the request names by uid or screen_name, or null. */
	private static Map<String, Object> named(Request r) {
		for (Map<String, Object> a : db().select("snsAccounts", "type", "1"))
			if (a.get("uid").equals(r.get("uid")) || a.get("screen_name").equals(r.get("screen_name")))
				return a;
		return null;
	}

	private static Object weiboError(Request r, int status, int code, String error) {
		return Server.json(status, Json.obj("error", error, "error_code", code, "request", r.path));
	}

	private static Map<String, Object> user(Map<String, Object> a) {
		return Json.obj("id", Long.parseLong(Store.text(a, "uid")), "idstr", a.get("uid"), "screen_name", a.get("screen_name"),
				"name", a.get("screen_name"), "profile_image_url", a.get("profile_image_url"));
	}

	private static Object weiboUser(Request r) {
		if (weibo(r) == null)
			return weiboError(r, 403, 21332, "invalid_access_token");
		Map<String, Object> a = named(r);
		return a == null ? weiboError(r, 400, 20003, "User does not exists!") : user(a);
	}

	/** A new status with its picture; the picture is served back at original_pic. */
	private static Object weiboStatus(Request r) {
		Map<String, Object> me = weibo(r);
		if (me == null)
			return weiboError(r, 403, 21332, "invalid_access_token");
		String id = db().nextId();
		Map<String, Object> status = Json.obj("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
				"id", Long.parseLong(id), "idstr", id, "text", r.get("status"));
		if (r.files.containsKey("pic")) {
			db().files.put("/weibo/" + id + ".jpg", r.files.get("pic"));
			status.put("original_pic", "http://api.weibo.com/weibo/" + id + ".jpg");
		}
		status.put("user", user(me));
		db().insert("weiboStatuses", status);
		return status;
	}

	private static Object weiboFollow(Request r) {
		Map<String, Object> me = weibo(r);
		if (me == null)
			return weiboError(r, 403, 21332, "invalid_access_token");
		Map<String, Object> a = named(r);
		if (a == null)
			return weiboError(r, 400, 20003, "User does not exists!");
		db().insert("weiboFollows", Json.obj("uid", me.get("uid"), "target", a.get("uid")));
		return user(a);
	}

	private static Object qqUser(Request r) {
		Map<String, Object> a = Accounts.account("2", r.get("openid"), r.get("access_token"));
		if (a == null)
			return Json.obj("ret", 100016, "msg", "access token check failed");
		return Json.obj("ret", 0, "msg", "", "nickname", a.get("nickname"), "figureurl_qq_1", a.get("figureurl_qq_1"),
				"figureurl_qq_2", a.get("figureurl_qq_2"));
	}

	/** The seeded city (DestKind 5) nearest to "lat,lng", or null when there is none. */
	private static Map<String, Object> nearestCity(String latLng) {
		String[] p = latLng.split(",");
		double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim()), best = Double.MAX_VALUE;
		Map<String, Object> city = null;
		for (Map<String, Object> d : db().select("destinations", "DestKind", "5")) {
			double dy = ((Number) d.get("DestCenterLat")).doubleValue() - lat;
			double dx = (((Number) d.get("DestCenterLng")).doubleValue() - lng) * Math.cos(Math.toRadians(lat));
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				city = d;
			}
		}
		return city;
	}

	/** The full names from the country (DestKind 3) down to the destination, or without the country. */
	private static String address(Map<String, Object> d, boolean country) {
		String address = "";
		for (; d != null; d = db().find("destinations", "DestCode", d.get("ParentDestCode")))
			if (country || !Store.text(d, "DestKind").equals("3"))
				address = Store.text(d, "DestFullName") + address;
		return address;
	}

	private static Object googleGeocode(Request r) {
		Map<String, Object> city = nearestCity(r.get("latlng"));
		if (city == null)
			return Json.obj("results", List.of(), "status", "ZERO_RESULTS");
		return Json.obj("results", List.of(Json.obj("formatted_address", address(city, true), "geometry",
				Json.obj("location", Json.obj("lat", city.get("DestCenterLat"), "lng", city.get("DestCenterLng"))))), "status", "OK");
	}

	private static Object baiduGeocode(Request r) {
		Map<String, Object> city = nearestCity(r.get("location"));
		if (city == null)
			return Json.obj("status", "ZERO_RESULTS");
		Map<String, Object> parent = db().find("destinations", "DestCode", city.get("ParentDestCode"));
		return Json.obj("status", "OK", "result", Json.obj("location", Json.obj("lng", city.get("DestCenterLng"), "lat", city.get("DestCenterLat")),
				"formatted_address", address(city, false), "addressComponent", Json.obj("city", city.get("DestFullName"),
						"province", Store.text(parent, "DestKind").equals("4") ? parent.get("DestFullName") : city.get("DestFullName"))));
	}

	/** The position of the first cell tower in the request that the seed knows. */
	@SuppressWarnings("unchecked")
	private static Object geolocate(Request r) {
		Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
		Object towers = body.get("cellTowers");
		for (Object o : towers == null ? List.of() : (List<Object>) towers) {
			Map<String, Object> t = (Map<String, Object>) o;
			for (Map<String, Object> c : db().select("cells", "cellId", t.get("cellId")))
				if (Store.text(c, "mcc").equals(Store.text(t, "mobileCountryCode")) && Store.text(c, "lac").equals(Store.text(t, "locationAreaCode")))
					return Json.obj("location", Json.obj("lat", c.get("lat"), "lng", c.get("lng")), "accuracy", c.get("accuracy"));
		}
		return Server.json(404, Json.obj("error", Json.obj("code", 404, "message", "Not Found")));
	}
}
