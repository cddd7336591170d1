/*
 * Part of the backend stand-in (stubs/server): the endpoints of the chat screens. What the
 * chat server holds (rooms, their numbers, members and nicks) is read from it (Xmpp.room), never
 * kept here. Answers use the keys, spellings and types that the app's code reads.
 *
 * Tables: groupCodes (the group numbers given out); read here, written by other parts:
 * groupShops (Shop), groupGuests (groupNo: a group's guest list), guides (Accounts).
 */
package backend;

import java.util.Map;

import backend.Server.Request;

final class Chat {

	static void register() {
		Server.route("/MemberGroup_getGroupCode.do", Chat::groupCode);
		Server.route("/Openfire_getRoomInfo.do", Chat::roomInfo);
		Server.route("/GroupInfo_getGroupInfo.do", Chat::groupInfo);
		Server.route("/Openfire_getNoticeByRoomid.do", Chat::notices);
		// a member's message made a notice (its body comes URL-encoded once more), a notice deleted
		Server.route("/Openfire_setToNotice.do", r -> Json.obj("status", Xmpp.notice(r.get("roomId"), r.get("sender"),
				java.net.URLDecoder.decode(r.get("body"), "UTF-8").replaceFirst("^(\\d\\d§\\|)0", "$11"), false)));
		Server.route("/Openfire_delRoomNotice.do", r -> Json.obj("status", Xmpp.notice(r.get("roomId"), r.get("sender"), r.get("body"), true)));
		Server.route("/Memberinfo_getHeadImgByGroupJid.do", Chat::members);
		Server.route("/Openfire_getUserNick.do", r -> Json.obj("nickname", Xmpp.nick(r.get("userid"))));
	}

	static Store db() {
		return Server.store;
	}

	/** A new group number for a room's name. */
	private static Object groupCode(Request r) {
		String code = db().nextId();
		db().insert("groupCodes", Json.obj("groupCode", code));
		return Json.obj("statusCode", 1, "groupCode", code);
	}

	/** The number of the room of that name, as the chat server gave it. */
	private static Object roomInfo(Request r) throws Exception {
		Map<String, Object> room = Xmpp.room("jid", r.get("roomName") + "@conference.localhost");
		return room == null ? Json.obj("status", false) : Json.obj("status", true, "data", Json.obj("roomID", room.get("roomID")));
	}

	/** A room's guide (its owner, when an audited guide) and its shop. */
	private static Object groupInfo(Request r) throws Exception {
		Map<String, Object> room = Xmpp.room("id", r.get("groupNo"));
		if (room == null)
			return Json.obj("statusCodes", "0");
		String guide = "";
		for (Object m : (java.util.List<?>) room.get("members")) {
			Map<?, ?> member = (Map<?, ?>) m;
			String no = String.valueOf(member.get("jid")).split("@")[0];
			Map<String, Object> g = db().find("guides", "MemberNo", no);
			Map<String, Object> info = Accounts.member(no);
			if (member.get("affiliation").equals("owner") && g != null && Store.text(g, "AuditStatus").equals("2") && info != null)
				guide = Json.write(Json.obj("MemberId", info.get("memberID"), "memberno", no, "memberphoto", info.get("memberPhoto"),
						"tourguideName", g.get("TourGuideName")));
		}
		Map<String, Object> shop = Shop.shop(r.get("groupNo"));
		return Json.obj("statusCodes", "1", "groupStatus", shop.get("groupShopStatus"),
				"isHavaGroupMember", db().count("groupGuests", "groupNo", r.get("groupNo")) > 0 ? "1" : "0", "tourguideInfo", guide,
				"groupArea", Store.text(shop, "DestCode").isEmpty() ? "" : Json.write(Json.obj("AreaCode", shop.get("DestCode"), "AreaName", shop.get("DestName"))));
	}

	/** A room's members (by its number) with their nicks in it, and which are the asking member's friends. */
	private static Object members(Request r) throws Exception {
		Map<String, Object> room = Xmpp.room("id", r.get("roomId")), roster = Xmpp.roster(r.get("memberNo"));
		java.util.List<Object> data = new java.util.ArrayList<Object>();
		for (Object m : room == null ? java.util.List.of() : (java.util.List<?>) room.get("members")) {
			Object jid = ((Map<?, ?>) m).get("jid");
			Map<String, Object> info = Accounts.member(String.valueOf(jid).split("@")[0]);
			data.add(Json.obj("memberno", String.valueOf(jid).split("@")[0], "nickname", ((Map<?, ?>) m).get("nick"), "memberphoto",
					Store.text(info, "memberPhoto"), "isFriend", "both".equals(roster.get(jid)) ? "1" : "0", "memberID", Store.text(info, "memberID"), "jid", jid));
		}
		return Json.obj("data", data);
	}

	/** A room's notices, oldest first, as the chat server keeps them. */
	private static Object notices(Request r) throws Exception {
		Map<String, Object> room = Xmpp.room("id", r.get("roomId"));
		Object notices = room == null ? null : room.get("notices");
		java.util.List<?> list = notices instanceof java.util.List ? (java.util.List<?>) notices : java.util.List.of();
		return Json.obj("total", list.size(), "data", list);
	}
}
