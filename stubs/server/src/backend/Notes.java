/*
 * Part of the backend stand-in (stubs/server): the public side of travel notes (the home tab's hot
 * and latest lists, the search by destination). Answers use the keys, spellings and types that
 * the app's code reads.
 *
 * It reads the notes and photos in the shape MyNotes keeps them (tables travels and fragments);
 * a note is public while its TravelStatus is "0". A note's views are its ViewCount field, each
 * detail answer a view. Upvotes are rows {travelsID, memberNo}; comments on a whole note are rows
 * {CommentID, travelsID, MemberNo, CommentContent, CommentTime} of the comments table (a photo's
 * also name its fragmentID); a member's collected photos are rows {memberNo, fragmentID, travelsID}
 * of collects.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class Notes {
	static void register() {
		Server.route("/Travelsinfo_getHotList.do", r -> list(r, Comparator.comparing(t -> -hot(t))));
		Server.route("/Travelsinfo_getPublicList.do", r -> list(r, LATEST));
		Server.route("/Travelsinfo_searchInfoLikeWord.do", Notes::search);
		Server.route("/Travelsinfo_getHostTravelDetail.do", Notes::detail);
		Server.route("/Travelsinfo_addUpvote.do", Notes::upvote);
		Server.route("/MemberCollect_insertCollect.do", r -> collect(r, true));
		Server.route("/MemberCollect_deleteCollect.do", r -> collect(r, false));
		Server.route("/Travelsinfo_getComment.do", Notes::noteComments);
		Server.route("/Travelsinfo_publishComment.do", r -> comment(r, r.get("memberNo"), "") == null
				? Json.obj("statusCode", "0", "msg", "评论失败") : Json.obj("statusCode", "1", "msg", ""));
		Server.route("/Travelsinfo_fragmentComment.do", Notes::photoComments);
		Server.route("/MemberComment_Comment.do", r -> {
			Map<String, Object> c = comment(r, r.get("memberID"), r.get("fragmentID"));
			return c == null ? Json.obj("status", "ERROR") : Json.obj("status", "OK", "CommentID", c.get("CommentID"));
		});
	}

	private static final Comparator<Map<String, Object>> LATEST = Comparator.comparing(t -> Store.text(t, "PublishTime"), Comparator.reverseOrder());

	static Store db() {
		return Server.store;
	}

	/** The public notes whose photos or destinations lie in or under the destination code. */
	static List<Map<String, Object>> publicNotes(String destCode) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : db().table("travels"))
			if (Store.text(t, "TravelStatus").equals("0") && in(t, destCode))
				rows.add(t);
		return rows;
	}

	/** A code that names no destination (the app's default city "1") takes in every note. */
	private static boolean in(Map<String, Object> t, String destCode) {
		if (db().find("destinations", "DestCode", destCode) == null)
			return true;
		for (Map<String, Object> d : places(t))
			for (; d != null; d = db().find("destinations", "DestCode", d.get("ParentDestCode")))
				if (Store.text(d, "DestCode").equals(destCode))
					return true;
		return false;
	}

	/** The destinations of a note: those of its photos and those its destination list names. */
	private static List<Map<String, Object>> places(Map<String, Object> t) {
		List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : MyNotes.fragments(t))
			places.add(db().find("destinations", "DestCode", f.get("DestCode")));
		for (String name : Store.text(t, "DestList").split("[ ,]"))
			places.add(db().find("destinations", "DestName", name));
		return places;
	}

	/** A count kept on a row, 0 while it has none. */
	static long number(Map<String, Object> row, String field) {
		return Long.parseLong("0" + Store.text(row, field));
	}

	private static long hot(Map<String, Object> t) {
		return number(t, "ViewCount") + db().count("upvotes", "travelsID", t.get("TravelsID")) + comments(t.get("TravelsID")).size();
	}

	/** The comments on the whole note, not on one of its photos. */
	private static List<Map<String, Object>> comments(Object travelsID) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : db().select("comments", "travelsID", travelsID))
			if (Store.text(c, "fragmentID").isEmpty())
				rows.add(c);
		return rows;
	}

	private static boolean upvoted(Object travelsID, Object memberNo) {
		for (Map<String, Object> u : db().select("upvotes", "travelsID", travelsID))
			if (u.get("memberNo").equals(memberNo))
				return true;
		return false;
	}

	/** A public note, or the viewer's own, with its counts and the viewer's upvote; it counts a view. */
	@SuppressWarnings("unchecked")
	private static Object detail(Request r) throws Exception {
		Map<String, Object> t = db().find("travels", "TravelsID", r.get("travelsID"));
		String viewer = r.get("currentMemberNo");
		if (t != null && !Store.text(t, "TravelStatus").equals("0") && !viewer.equals(t.get("MemberNo")))
			t = null;
		Map<String, Object> answer = MyNotes.detail(t, r.get("screenWidth"), viewer);
		if (t == null)
			return answer;
		Object id = t.get("TravelsID");
		t.put("ViewCount", "" + (number(t, "ViewCount") + 1));
		((Map<String, Object>) answer.get("data")).putAll(Json.obj("ViewCount", t.get("ViewCount"), "ShareCount", "" + number(t, "ShareCount"),
				"AttentionCount", "" + db().count("attentions", "attentionMemberNo", t.get("MemberNo")),
				"CollectCount", "" + db().count("collects", "travelsID", id), "UpvoteCount", "" + db().count("upvotes", "travelsID", id),
				"CommentCount", "" + comments(id).size(), "isHaveUpvote", upvoted(id, viewer) ? "1" : "0"));
		return answer;
	}

	/** A member's upvote of a note, once for each member and note. */
	private static Object upvote(Request r) {
		Map<String, Object> t = db().find("travels", "TravelsID", r.get("travelsID")), m = Accounts.member(r.get("memberNo"));
		if (t == null || m == null)
			return Json.obj("statusCode", "0", "msg", "游记或会员不存在");
		if (upvoted(t.get("TravelsID"), m.get("memberNo")))
			return Json.obj("statusCode", "0", "msg", "已赞过该游记");
		db().insert("upvotes", Json.obj("travelsID", t.get("TravelsID"), "memberNo", m.get("memberNo")));
		return Json.obj("statusCode", "1", "msg", "");
	}

	/** The rows of the request's page (page from 1, limit rows a page). */
	static <T> List<T> page(List<T> all, Request r) {
		int limit = Integer.parseInt(r.get("limit")), from = Math.min(all.size(), (Integer.parseInt(r.get("page")) - 1) * limit);
		return all.subList(from, Math.min(all.size(), from + limit));
	}

	/** A member collects a photo (once), or takes it out of the collection; status "" is done. */
	private static Object collect(Request r, boolean add) {
		Map<String, Object> m = Accounts.member(r.get("memberNO")), f = db().find("fragments", "FragmentID", r.get("fragmentID")), c = null;
		for (Map<String, Object> row : db().select("collects", "fragmentID", r.get("fragmentID")))
			if (m != null && row.get("memberNo").equals(m.get("memberNo")))
				c = row;
		if (m == null || f == null || add == (c != null))
			return Json.obj("status", add ? "不能收藏" : "未收藏");
		if (add)
			db().insert("collects", Json.obj("memberNo", m.get("memberNo"), "fragmentID", f.get("FragmentID"), "travelsID", f.get("TravelsID")));
		else
			db().table("collects").remove(c);
		return Json.obj("status", "");
	}

	/** A member's comment on a note, or on one of its photos; null when there is no such one. */
	private static Map<String, Object> comment(Request r, String member, String fragmentID) {
		Map<String, Object> m = Accounts.member(member), t = db().find("travels", "TravelsID", r.get("travelsID"));
		Map<String, Object> f = db().find("fragments", "FragmentID", fragmentID);
		if (m == null || t == null || r.get("commentContent").isEmpty() || !fragmentID.isEmpty() && (f == null || !t.get("TravelsID").equals(f.get("TravelsID"))))
			return null;
		Map<String, Object> c = Json.obj("CommentID", db().nextId(), "travelsID", t.get("TravelsID"), "MemberNo", m.get("memberNo"),
				"CommentContent", r.get("commentContent"), "CommentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (f != null)
			c.put("fragmentID", fragmentID);
		return db().insert("comments", c);
	}

	/** A page of comments, the newest first, each with its author's name and photo. */
	private static List<Map<String, Object>> commentPage(List<Map<String, Object>> all, Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Collections.reverse(all);
		for (Map<String, Object> c : page(all, r)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(c), m = Accounts.member(Store.text(c, "MemberNo"));
			row.put("MemberName", Store.text(m, "memberName"));
			row.put("MemberPhoto", Store.text(m, "memberPhoto"));
			rows.add(row);
		}
		return rows;
	}

	private static Object noteComments(Request r) {
		List<Map<String, Object>> all = comments(r.get("travelsID"));
		return Json.obj("total", all.size(), "commentList", commentPage(all, r));
	}

	private static Object photoComments(Request r) {
		List<Map<String, Object>> all = db().select("comments", "fragmentID", r.get("fragmentID"));
		return Json.obj("total", all.size(), "rows", commentPage(all, r));
	}

	/** A page of the public notes of the destination, in the given order. */
	private static Object list(Request r, Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> all = publicNotes(r.get("destCode"));
		all.sort(order);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : page(all, r))
			rows.add(row(t));
		return Json.obj("total", all.size(), "travelsInfoList", rows);
	}

	/** The search by destination: a page of its public notes, the latest first. */
	private static Object search(Request r) {
		List<Map<String, Object>> all = publicNotes(r.get("cityCode")), rows = new ArrayList<Map<String, Object>>();
		all.sort(LATEST);
		for (Map<String, Object> t : page(all, r))
			rows.add(Json.obj("TravelsID", Store.text(t, "TravelsID"), "TravelsName", Store.text(t, "TravelsName"), "TravelsTime",
					Store.text(t, "TravelsTime"), "PublishTime", Store.text(t, "PublishTime"), "Dest", Store.text(t, "DestList"),
					"CoverPhoto", Store.text(t, "TravelsCoverPhoto"), "memberNo", Store.text(t, "MemberNo")));
		return Json.obj("total", all.size(), "data", rows);
	}

	/** A note as the home tab's lists show it, with its author (and the author's guide card). */
	private static Map<String, Object> row(Map<String, Object> t) {
		String no = Store.text(t, "MemberNo"), id = Store.text(t, "TravelsID");
		Map<String, Object> m = Accounts.member(no), g = db().find("guides", "MemberNo", no);
		Map<String, Object> row = Json.obj("travelsID", id);
		for (String k : new String[] { "TravelsName", "TravelsCoverPhoto", "UniqueID", "TravelsDesc", "TravelsTime", "PublishTime", "PhotoCount" })
			row.put(k.substring(0, 1).toLowerCase() + k.substring(1), Store.text(t, k));
		row.putAll(Json.obj("DestList", Store.text(t, "DestList"), "BeginTime", Store.text(t, "BeginTime"), "travelsHot", "" + hot(t),
				"viewCount", "" + number(t, "ViewCount"),
				"commentCount", "" + comments(id).size(), "upvoteCount", "" + db().count("upvotes", "travelsID", id),
				"shareCount", "" + number(t, "ShareCount"), "tttentionCount", "" + db().count("attentions", "attentionMemberNo", no),
				"tourGuideNo", Store.text(g, "TourGuideNo"), "tourGuideName", g == null ? Store.text(m, "memberName") : Store.text(g, "TourGuideName"),
				"memberNo", no, "memberName", Store.text(m, "memberName"), "memberPhoto", Store.text(m, "memberPhoto"),
				"tourGuideFirstLevel", Store.text(g, "TourGuideFirstLevel"), "tourGuideSecondLevel", Store.text(g, "TourGuideSecondLevel"),
				"tourGuidePhotoURL", Store.text(g, "TourGuidePhotoURL")));
		return row;
	}
}
