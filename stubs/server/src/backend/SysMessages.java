/*
 * Part of the backend stand-in (stubs/server): the system messages that a push notification leads
 * to (list with paging, and the count of new ones for the message tab). The messages come from the
 * seed (table sysMessages); a message is new for a member when it was published after the member
 * last fetched the list (table sysMessageReads: memberNo, time).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class SysMessages {
	static void register() {
		Server.route("/MemberMessage_getSysteminfo.do", SysMessages::list);
		Server.route("/MemberMessage_getSysteminfoTotal.do", SysMessages::total);
	}

	private static Store db() {
		return Server.store;
	}

	/** When the member last fetched the list ("yyyy-MM-dd HH:mm:ss"), the epoch when never. */
	private static String lastRead(String memberNo) {
		Map<String, Object> read = db().find("sysMessageReads", "memberNo", memberNo);
		return read == null ? format(new Date(0)) : Store.text(read, "time");
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** The messages, newest first. */
	private static List<Map<String, Object>> messages() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(db().table("sysMessages"));
		all.sort((a, b) -> Store.text(b, "PublishTime").compareTo(Store.text(a, "PublishTime")));
		return all;
	}

	/** One page (1-based) of the messages; updateTime is the member's last fetch, which is now. */
	private static Object list(Request r) {
		List<Map<String, Object>> all = messages();
		int limit = Integer.parseInt(r.get("limit")), from = Math.min((Integer.parseInt(r.get("page")) - 1) * limit, all.size());
		String since = lastRead(r.get("memberNo"));
		db().table("sysMessageReads").removeAll(db().select("sysMessageReads", "memberNo", r.get("memberNo")));
		db().insert("sysMessageReads", Json.obj("memberNo", r.get("memberNo"), "time", format(new Date())));
		return Json.obj("messageList", all.subList(from, Math.min(from + limit, all.size())), "messageTotal", all.size(), "updateTime", since);
	}

	/** messageTotal: the new ones; allMessageTotal: all of them. */
	private static Object total(Request r) {
		String since = lastRead(r.get("memberNo"));
		int fresh = 0;
		for (Map<String, Object> m : db().table("sysMessages"))
			if (Store.text(m, "PublishTime").compareTo(since) > 0)
				fresh++;
		return Json.obj("statusCode", "1", "messageTotal", fresh, "allMessageTotal", db().table("sysMessages").size());
	}
}
