/*
 * Part of the backend stand-in (stubs/server): a tour guide's roster (名单) for one chat group,
 * the guests' SMS invitations, the assembly call, the roster photos and a tourist confirming
 * which roster row is theirs. Answers use the keys and types that the app's code reads (statusCode
 * "1" on success, else msg).
 *
 * Tables: groupGuests (one roster row each: groupMemberID, groupNo (the room's number, which the
 * app sends as groupID), tourGuideMemberNo, memberNo of the tourist once confirmed, memberName,
 * memberSex, memberPhone, isAddInvite and isAddGroup "0"/"1", and the other fields the app sends),
 * musterCalls (roomId, the member numbers called, time) and rosterPhotos (roomID, rosterPhotos:
 * comma-joined URLs).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class Guests {
	static void register() {
		Server.route("/GroupInfo_getRecordList.do", Guests::list);
		Server.route("/GroupInfo_saveRecord.do", Guests::save);
		Server.route("/GroupInfo_sendInvite.do", Guests::invited);
		Server.route("/GroupInfo_sendTogetherInfo.do", Guests::muster);
		Server.route("/GroupInfo_getRecordPicture.do", r -> ok("rosterPhotos", Store.text(db().find("rosterPhotos", "roomID", r.get("roomID")), "rosterPhotos")));
		Server.route("/GroupInfo_saveRecordPicture.do", Guests::savePhotos);
		Server.route("/GroupInfo_confirmIdentity.do", Guests::confirm);
	}

	static Store db() {
		return Server.store;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> answer = Json.obj(kv);
		answer.put("statusCode", "1");
		return answer;
	}

	private static Map<String, Object> fail(String msg) {
		return Json.obj("statusCode", "0", "msg", msg);
	}

	/** The guide's roster of a group. */
	private static Object list(Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db().select("groupGuests", "groupNo", r.get("groupId")))
			if (Store.text(g, "tourGuideMemberNo").equals(r.get("tourGuideMemberNo")))
				rows.add(Json.obj("groupMemberID", g.get("groupMemberID"), "memberNo", g.get("memberNo"), "memberName", g.get("memberName"),
						"memberSex", g.get("memberSex"), "memberPhone", g.get("memberPhone"), "isAddInvite", g.get("isAddInvite"),
						"isAddGroup", g.get("isAddGroup")));
		return ok("memberList", rows);
	}

	/** The rows of a JSON array field ("" when none). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Request r, String field) {
		return r.get(field).isEmpty() ? List.of() : (List<Map<String, Object>>) Json.parse(r.get(field));
	}

	/** Roster changes: new rows get an id and start uninvited and not joined; deleted ones go. */
	private static Object save(Request r) {
		for (Map<String, Object> d : rows(r, "deleted"))
			db().table("groupGuests").removeAll(db().select("groupGuests", "groupMemberID", d.get("groupMemberID")));
		for (Map<String, Object> u : rows(r, "updated"))
			for (Map<String, Object> g : db().select("groupGuests", "groupMemberID", u.get("groupMemberID")))
				for (String field : new String[] { "memberName", "memberSex", "memberPhone", "remarks" })
					g.put(field, u.get(field));
		for (Map<String, Object> i : rows(r, "inserted")) {
			Map<String, Object> g = db().insert("groupGuests", i);
			g.put("groupNo", i.get("groupID"));
			g.put("groupMemberID", db().nextId());
			g.put("memberNo", "");
			g.put("isAddInvite", "0");
			g.put("isAddGroup", "0");
		}
		return ok();
	}

	/** The guests whose SMS invitation the app saw sent (comma-joined row ids). */
	private static Object invited(Request r) {
		int marked = 0;
		for (String id : r.get("groupMemberID").split(","))
			for (Map<String, Object> g : db().select("groupGuests", "groupMemberID", id)) {
				g.put("isAddInvite", "1");
				marked++;
			}
		return marked > 0 ? ok() : fail("名单中没有这些游客");
	}

	/** The assembly call goes to the guests who have joined the group (push answers accepted). */
	private static Object muster(Request r) {
		List<Object> called = new ArrayList<Object>();
		for (Map<String, Object> g : db().select("groupGuests", "groupNo", r.get("roomId")))
			if (Store.text(g, "isAddGroup").equals("1"))
				called.add(g.get("memberNo"));
		if (called.isEmpty())
			return fail("还没有游客入群");
		db().insert("musterCalls", Json.obj("roomId", r.get("roomId"), "members", called, "time", System.currentTimeMillis()));
		return ok();
	}

	/** Keeps the room's photo list; each photo must have been uploaded to the store first. */
	private static Object savePhotos(Request r) {
		String photos = r.get("rosterPhotos");
		for (String url : photos.split(","))
			if (!url.isEmpty() && !db().files.containsKey(url.replaceFirst("^https?://[^/]+", "")))
				return fail("照片未上传: " + url);
		Map<String, Object> p = db().find("rosterPhotos", "roomID", r.get("roomID"));
		if (p == null)
			p = db().insert("rosterPhotos", Json.obj("roomID", r.get("roomID")));
		p.put("rosterPhotos", photos);
		return ok();
	}

	/** A tourist takes a roster row as theirs: they count as joined under that name. */
	private static Object confirm(Request r) {
		Map<String, Object> g = db().find("groupGuests", "groupMemberID", r.get("groupMemberId"));
		if (g == null || Accounts.member(r.get("memberNo")) == null)
			return fail("名单中没有该游客");
		if (Store.text(g, "isAddGroup").equals("1"))
			return fail("该游客已确认身份");
		g.put("memberNo", r.get("memberNo"));
		g.put("isAddGroup", "1");
		return ok();
	}
}
