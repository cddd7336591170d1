/*
 * Part of the backend stand-in (stubs/server): friends and another member's home page.
 * Who is whose friend, and who shares a group with whom, is what the chat server holds: read from
 * it (Xmpp.roster, Xmpp.rooms), never kept here. Answers use the keys and types the app's code reads.
 *
 * Tables read: members (Accounts), attentions (memberNo follows attentionMemberNo).
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Server.Request;

final class Friends {

	static void register() {
		Server.route("/Memberinfo_searchFriendList.do", Friends::search);
		Server.route("/Memberinfo_getMemberinfoByMemberNo.do", Friends::home);
	}

	/**
	 * Members whose name or ID holds the word, a page (from 0) at a time: isFriend "1" for a friend,
	 * "2" for one who shares a group with the member, else "0"; isGroup "1" for the latter.
	 */
	private static Object search(Request r) throws Exception {
		String me = r.get("memberNo");
		Map<String, Object> roster = Xmpp.roster(me);
		Set<String> groupmates = new HashSet<String>();
		for (Map<String, Object> room : Xmpp.rooms()) {
			Set<String> members = new HashSet<String>();
			for (Object m : (List<?>) room.get("members"))
				members.add(String.valueOf(((Map<?, ?>) m).get("jid")).split("@")[0]);
			if (members.contains(me))
				groupmates.addAll(members);
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : Server.store.table("members")) {
			String no = Store.text(m, "memberNo");
			if (!Store.text(m, "memberName").contains(r.get("word")) && !Store.text(m, "memberID").equals(r.get("word")))
				continue;
			boolean friend = "both".equals(roster.get(no + "@localhost")), group = groupmates.contains(no);
			found.add(Json.obj("MemberNo", no, "MemberName", m.get("memberName"), "MemberPhoto", Store.text(m, "memberPhoto"),
					"isFriend", friend ? "1" : group ? "2" : "0", "isGroup", group ? "1" : "0", "isOther", friend || group ? "0" : "1"));
		}
		int limit = Integer.parseInt(r.get("limit")), from = Math.min(found.size(), Integer.parseInt(r.get("page")) * limit);
		return Json.obj("statusCode", "1", "msg", "", "resultList", found.subList(from, Math.min(found.size(), from + limit)));
	}

	/** Another member's profile, and whether the asking member (CurMemberNo, "0" when none) follows him. */
	private static Object home(Request r) {
		Map<String, Object> m = Accounts.member(r.get("AttentionMemberNo"));
		if (m == null)
			return Json.obj();
		String no = Store.text(m, "memberNo");
		boolean follows = false;
		for (Map<String, Object> a : Server.store.select("attentions", "memberNo", r.get("CurMemberNo")))
			follows |= Store.text(a, "attentionMemberNo").equals(no);
		return Json.obj("memberNo", no, "memberID", m.get("memberID"), "memberName", m.get("memberName"),
				"memberPhoto", Store.text(m, "memberPhoto"), "backgroundImageUrl", Store.text(m, "backgroundImageUrl"),
				"memberSign", Store.text(m, "memberSign"), "IsAttention", follows ? "1" : "0",
				"attentionCount", "" + Server.store.count("attentions", "memberNo", no));
	}
}
