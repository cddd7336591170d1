/*
 * Part of the backend stand-in (stubs/server): the member's own travel notes (the upload of
 * photos and notes, my notes, their status, detail and edit). Answers use the keys, spellings and
 * types that the app's code reads.
 *
 * Tables (read by the public lists and detail of the notes too):
 * - fragments: one uploaded photo. FragmentID, MemberNo, TravelsID ("" until a note holds it),
 *   PhotoName, PhotoPath (URL of its _s1 thumbnail; _s2 is the large one), Longitude, Latitude,
 *   PhotoAddress, PhotoDesc, PhotoType, UniqueID, photoWidth, photoHeight, DestCode, DestName,
 *   photoDirection, CellWifiInfo, PhotoTime ("yyyy-MM-dd HH:mm:ss"), FragmentStatus "0".
 * - travels: one note. TravelsID, UniqueID, MemberNo, TravelsName, TravelsDesc, TravelsCover (the
 *   cover's FragmentID), TravelsCoverPhoto (its PhotoPath), BeginTime, EndTime, TravelsTime (days),
 *   PhotoCount, FragmentIDs ("_"-joined), TravelStatus ("0" public, "1" hidden; a deleted note is
 *   removed), TravelsType, TravelsMembers, PublishTime, DestList (names, space-separated).
 * fragments(travel) gives a note's photos in time order, detail(...) the detail answer (its photo
 * counts read the collects rows {memberNo, fragmentID} and comments rows {fragmentID}).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class MyNotes {
	static final String IMAGES = "http://images.travelapp.example/";

	static void register() {
		Server.route("/FragmentInfo_saveFragment.do", r -> saveFragment(r, Json.obj("FragmentID", db().nextId(), "TravelsID", "", "FragmentStatus", "0")));
		Server.route("/FragmentInfo_modifyFragment.do", r -> saveFragment(r, db().find("fragments", "FragmentID", r.get("FragmentID"))));
		Server.route("/Recollect_createTravelsInfo.do", r -> saveTravel(r, Json.obj("TravelsID", db().nextId(), "TravelStatus", r.get("travelStatus"))));
		Server.route("/Recollect_modifyTravlesData.do", r -> saveTravel(r, db().find("travels", "TravelsID", r.get("travelsID"))));
		Server.route("/Recollect_modifyTravelStatus.do", MyNotes::status);
		Server.route("/Travelsinfo_getAllTravelsByMemberNo.do", MyNotes::list);
		Server.route("/Travelsinfo_travelsInfoDetail_new.do", r -> detail(db().find("travels", "TravelsID", r.get("TravelsID")), r.get("screenWidth"), r.get("memberNo")));
		Server.route("/Recollect_getFragmentByTravelsID.do", MyNotes::photos);
	}

	static Store db() {
		return Server.store;
	}

	/** A photo's fields, new or changed; the answer is its FragmentID, "0" when it can't be saved. */
	private static Object saveFragment(Request r, Map<String, Object> f) {
		String name = r.get("photoName");
		if (f == null || Accounts.member(r.get("MemberNo")) == null || name.isEmpty())
			return "0";
		if (!f.containsKey("MemberNo")) {
			// the OSS key of its thumbnail: <year>/<month>/<day>/<name>_s1.JPG (name: member_y_m_d_...)
			String[] p = name.split("_");
			String dir = r.get("isOss").equals("1") && p.length > 3 ? p[1] + "/" + p[2] + "/" + p[3] + "/" : "";
			f.put("PhotoName", name);
			f.put("PhotoPath", IMAGES + dir + name.replace(".JPG", "_s1.JPG"));
			f = db().insert("fragments", f);
		}
		for (String k : new String[] { "MemberNo", "Longitude", "Latitude", "PhotoAddress", "PhotoDesc", "PhotoType", "photoWidth",
				"photoHeight", "photoDirection", "PhotoTime" })
			f.put(k, r.get(k));
		f.put("UniqueID", r.get("uniqueID"));
		f.put("DestCode", r.get("destCode"));
		f.put("DestName", r.get("destName"));
		f.put("CellWifiInfo", r.get("cellWifiInfo"));
		return f.get("FragmentID");
	}

	/** A note, new or changed; the answer is its TravelsID, "0" when it can't be saved. */
	private static Object saveTravel(Request r, Map<String, Object> t) throws Exception {
		if (t == null || Accounts.member(r.get("memberNo")) == null)
			return "0";
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (String id : r.get("fragmentIDs").split("_")) {
			Map<String, Object> f = db().find("fragments", "FragmentID", id);
			if (f == null || !r.get("memberNo").equals(f.get("MemberNo")))
				return "0";
			photos.add(f);
		}
		if (!t.containsKey("MemberNo"))
			t = db().insert("travels", t);
		for (Map<String, Object> f : fragments(t))
			f.put("TravelsID", "");
		for (Map<String, Object> f : photos)
			f.put("TravelsID", t.get("TravelsID"));
		Map<String, Object> cover = db().find("fragments", "FragmentID", r.get("travelCover"));
		if (cover == null || !photos.contains(cover))
			cover = photos.get(0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long days = (day.parse(r.get("endTime")).getTime() - day.parse(r.get("beginTime")).getTime()) / 86400000 + 1;
		t.putAll(Json.obj("UniqueID", r.get("uniqueID"), "MemberNo", r.get("memberNo"), "TravelsName", r.get("travelsName"),
				"TravelsDesc", r.get("travelsDesc"), "TravelsCover", cover.get("FragmentID"), "TravelsCoverPhoto", cover.get("PhotoPath"),
				"BeginTime", r.get("beginTime"), "EndTime", r.get("endTime"), "TravelsTime", "" + days, "PhotoCount", "" + photos.size(),
				"FragmentIDs", r.get("fragmentIDs"), "TravelsType", r.get("travelsType"), "TravelsMembers", r.get("travelsMembers"),
				"PublishTime", r.get("publishTime").replace("_", " "), "DestList", r.get("destList")));
		return t.get("TravelsID");
	}

	/** A note's photos, in the time they were taken. */
	static List<Map<String, Object>> fragments(Map<String, Object> travel) {
		List<Map<String, Object>> rows = db().select("fragments", "TravelsID", travel.get("TravelsID"));
		rows.sort(Comparator.comparing(f -> Store.text(f, "PhotoTime")));
		return rows;
	}

	/** status 0 makes the note public, 1 hides it, 2 deletes it (its photos with it). */
	private static Object status(Request r) {
		Map<String, Object> t = db().find("travels", "UniqueID", r.get("UniqueID"));
		String s = r.get("status");
		if (t == null || !s.matches("[012]"))
			return Json.obj("status", false);
		if (s.equals("2")) {
			db().table("fragments").removeAll(fragments(t));
			db().table("travels").remove(t);
		}
		t.put("TravelStatus", s);
		return Json.obj("status", true);
	}

	/** A member's notes, newest first: QueryStatus 0 (the member's own) lists the hidden ones too. */
	private static Object list(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : db().select("travels", "MemberNo", r.get("MemberNo")))
			if (r.get("QueryStatus").equals("0") || Store.text(t, "TravelStatus").equals("0"))
				all.add(0, t);
		int limit = Integer.parseInt(r.get("limit")), from = Math.min(all.size(), (Integer.parseInt(r.get("page")) - 1) * limit);
		return Json.obj("total", all.size(), "rows", all.subList(from, Math.min(all.size(), from + limit)));
	}

	/**
	 * The detail answer: the note, its author and its photos, each photo headed by its date and day
	 * ("yyyy-MM-dd 第n天") and sized for the screen width; {"data": null} for no note.
	 */
	static Map<String, Object> detail(Map<String, Object> t, String screenWidth, String viewer) throws Exception {
		if (t == null)
			return Json.obj("data", null);
		Map<String, Object> m = Accounts.member(Store.text(t, "MemberNo"));
		Map<String, Object> data = Json.obj("MemberNo", t.get("MemberNo"), "MemberName", Store.text(m, "memberName"),
				"MemberPhoto", Store.text(m, "memberPhoto"), "TravelsID", t.get("TravelsID"));
		for (String k : new String[] { "TravelsName", "TravelsTime", "DestList", "TravelsDesc", "TravelsCoverPhoto", "TravelStatus" })
			data.put(k, Store.text(t, k));
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		int width = screenWidth.matches("\\d+") ? Integer.parseInt(screenWidth) : 480;
		for (Map<String, Object> f : fragments(t)) {
			String date = Store.text(f, "PhotoTime").substring(0, 10);
			long n = (day.parse(date).getTime() - day.parse(Store.text(t, "BeginTime")).getTime()) / 86400000 + 1;
			double w = Double.parseDouble(Store.text(f, "photoWidth")), h = Double.parseDouble(Store.text(f, "photoHeight"));
			Map<String, Object> p = Json.obj("DifferTime", date + " 第" + n + "天", "FragmentTime", f.get("PhotoTime"),
					"picHeight", "" + (w > 0 ? (int) (width * h / w) : width),
					"CollectCount", "" + db().count("collects", "fragmentID", f.get("FragmentID")),
					"CommentCount", "" + db().count("comments", "fragmentID", f.get("FragmentID")),
					"CollectState", collected(viewer, f) ? "1" : "0");
			for (String k : new String[] { "TravelsID", "FragmentID", "Latitude", "Longitude", "PhotoDesc", "PhotoPath", "DestName" })
				p.put(k, Store.text(f, k));
			photos.add(p);
		}
		data.put("Fragment", photos);
		return Json.obj("data", data);
	}

	private static boolean collected(String memberNo, Map<String, Object> f) {
		for (Map<String, Object> c : db().select("collects", "memberNo", memberNo))
			if (f.get("FragmentID").equals(c.get("fragmentID")))
				return true;
		return false;
	}

	/** The photos of a note for its edit screen. */
	private static Object photos(Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> t = db().find("travels", "TravelsID", r.get("TravelsID"));
		if (t != null)
			for (Map<String, Object> f : fragments(t)) {
				Map<String, Object> p = Json.obj("TravelsDetailID", f.get("FragmentID"));
				for (String k : new String[] { "FragmentID", "UniqueID", "DestName", "PhotoDesc", "FragmentStatus", "Longitude", "Latitude", "PhotoPath", "PhotoTime" })
					p.put(k, Store.text(f, k));
				rows.add(p);
			}
		return Json.obj("data", rows);
	}
}
