/*
 * Part of the backend stand-in (stubs/server): the endpoints of the tour-guide screens (guide list
 * and filter, guide profile, prices, bookings and service orders, life photos, comments, ranking,
 * wallet, guide application). Answers use the keys, spellings and types that the app's code reads.
 *
 * Tables: guides (one row a guide, by MemberNo: the keys of the guide audit answer, the profile
 * fields the app reads, Birthday "yyyy-MM-dd", ServiceAreaCode/Name and the languages as comma
 * lists, ServicePulbicPrice, TourGuideIntegral; the level follows the integral, one per 100 points,
 * five second levels to a first, 20 in all), serviceOrders (the fields the order lists read),
 * guideComments, guideChats, and the wallet's accounting, which the backend's staff keep:
 * guideSettlements and guideSettlementDetails (TourGuideNo, type 1 to 5 as the wallet's lists,
 * settled "1" or "0", and the fields each list reads).
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class Guides {

	static void register() {
		Server.route("/TourGuideInfo_getTourguideList.do", Guides::list);
		Server.route("/TourGuideInfo_getHaveTourGuideCityList.do", r -> Json.obj("statusCode", "1", "areaCodeList", areas(false),
				"areaCodeListForign", areas(true)));
		Server.route("/TourGuideInfo_getTourGuideInfoDetail.do", Guides::detail);
		Server.route("/TourGuideInfo_sendMsgToTourguideForChat.do", Guides::chatNotice);
		Server.route("/TourGuideInfo_getTourguidePriceInfo.do", Guides::prices);
		Server.route("/TourGuideInfo_saveServiceOrderInfo.do", Guides::saveOrder);
		Server.route("/TourGuideInfo_saveTourGuidePriceInfo.do", Guides::savePrices);
		Server.route("/TourGuideInfo_getServiceOrderList.do", Guides::orders);
		Server.route("/TourGuideInfo_updateServiceOrderReadStatus.do", Guides::markRead);
		Server.route("/TourGuideInfo_modifyServiceOrderInfo.do", Guides::modifyOrder);
		Server.route("/TourGuideInfo_getTourGuideInfoV1_8.do", Guides::profile);
		Server.route("/TourGuideInfo_prefectTourGuideDataV1_8.do", Guides::saveProfile);
		Server.route("/TourGuideInfo_getTourguideLifePhoto.do", Guides::lifePhotos);
		Server.route("/TourGuideInfo_updateTourguideLifePhoto.do", Guides::saveLifePhotos);
		Server.route("/TourGuideInfo_getTourguideBaseInfoAndEvaitemTags.do", Guides::evaluationTags);
		Server.route("/TourGuideInfo_getComment4MemberAndTourguide.do", Guides::lastComment);
		Server.route("/TourGuideInfo_publishCommentV1_8.do", Guides::publishComment);
		Server.route("/TourGuideInfo_getComment.do", Guides::comments);
		for (String scope : new String[] { "Country", "Provice", "City" }) {
			Server.route("/TourGuideInfo_getMyRanking4" + scope + ".do", r -> myRanking(r, scope));
			Server.route("/TourGuideInfo_getRanking4" + scope + ".do", r -> top100(r, scope));
		}
		String[][] wallet = { { "getSettlementList", "TourGuideAccount" }, { "getTotalInviteGuidePrice", "TotalInviteGuidePrice" },
				{ "getTotalActiveGuidePrice", "TotalActiveGuidePrice" }, { "sumSettlementDetail", "" }, { "getTotalRegPrice", "" } };
		for (int i = 0; i < wallet.length; i++) {
			String type = "" + (i + 1), name = wallet[i][1];
			Server.route("/GoodSOrderInfo_" + wallet[i][0] + ".do", r -> settlements(r, type, name));
		}
		String[][] details = { { "getSettlementDetail", "1", "groupList" }, { "getInviteGuidePriceDetail", "2", "groupList" },
				{ "getTotalActiveGuidePriceDetail", "3", "guideList" }, { "getTotalRegPriceDetail", "5", "totalRegPriceDetail" } };
		for (String[] d : details)
			Server.route("/GoodSOrderInfo_" + d[0] + ".do", r -> Json.obj("statusCode", "1", d[2], settlementRows("guideSettlementDetails",
					r.get("tourGuideNo"), d[1], r.get("month"))));
		Server.route("/TourGuideInfo_updateTourguideBankInfo.do", Guides::saveBank);
		Server.route("/SystemParameterInfo_getAreaLanguage.do", r -> Json.obj("statusCode", "1", "areaLanguageList", names("areaLanguages")));
		Server.route("/SystemParameterInfo_getTourguideLanguage.do", r -> Json.obj("statusCode", "1", "languageList", names("guideLanguages")));
	}

	static Store db() {
		return Server.store;
	}

	/** The approved guides (audit status 2). */
	private static List<Map<String, Object>> approved() {
		return db().select("guides", "AuditStatus", "2");
	}

	private static List<String> items(Object commaList) {
		String s = commaList == null ? "" : commaList.toString();
		return s.isEmpty() ? List.of() : Arrays.asList(s.split(","));
	}

	static String age(Map<String, Object> g) {
		String b = Store.text(g, "Birthday");
		return b.length() < 4 ? "" : "" + (LocalDate.now().getYear() - Integer.parseInt(b.substring(0, 4)));
	}

	/** A guide row as the lists read it: the stored fields and the counts from orders and comments. */
	static Map<String, Object> row(Map<String, Object> g) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(g);
		String no = Store.text(g, "MemberNo");
		Map<String, Object> m = Accounts.member(no);
		row.put("MemberPhoto", Store.text(m, "memberPhoto"));
		row.put("age", age(g));
		int integral = (int) number(g.get("TourGuideIntegral")), level = Math.min(integral / 100, 19);
		row.put("TourGuideIntegral", "" + integral);
		row.put("TourGuideFirstLevel", "" + level / 5);
		row.put("TourGuideSecondLevel", "" + (level % 5 + 1));
		row.put("NextMinScore", "" + Math.max(integral, (level + 1) * 100));
		int served = 0;
		for (Map<String, Object> o : db().select("serviceOrders", "TourGuideMemberNo", no))
			if (Store.text(o, "ServiceOrderStatus").equals("4"))
				served++;
		List<Map<String, Object>> comments = db().select("guideComments", "TourGuideMemberNo", no);
		int good = 0;
		for (Map<String, Object> c : comments)
			if (Store.text(c, "good").equals("1"))
				good++;
		row.put("serviceCount", "" + served);
		row.put("commentCount", "" + comments.size());
		row.put("goodCounts", "" + good);
		row.put("GoodRate", comments.isEmpty() ? "100%" : good * 100 / comments.size() + "%");
		return row;
	}

	static Map<String, Object> guide(String memberNo) {
		Map<String, Object> g = db().find("guides", "MemberNo", memberNo);
		return g != null && Store.text(g, "AuditStatus").equals("2") ? g : null;
	}

	/**
	 * A guide's profile: the stored fields ("" where unset), the head photo, the rank among all guides
	 * by integral and the share of guides ranked below, the first service city as DestCode.
	 */
	private static Object detail(Request r) {
		Map<String, Object> g = guide(r.get("memberNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		Map<String, Object> d = Json.obj();
		for (String k : new String[] { "TourGuideDesc", "TourGuideSource", "ServiceNotice", "ServiceBusiness", "TourGuidePhone",
				"ServiceAreaCode", "ServiceAreaName", "ResidentAreaCode", "ResidentAreaName", "TourGuideLanguage",
				"TourGuideAreaLanguage", "TourGuideEmail", "Sex", "Birthday" })
			d.put(k, "");
		d.putAll(row(g));
		double mine = number(g.get("TourGuideIntegral"));
		int above = 0, below = 0, all = approved().size();
		for (Map<String, Object> o : approved()) {
			above += number(o.get("TourGuideIntegral")) > mine ? 1 : 0;
			below += number(o.get("TourGuideIntegral")) < mine ? 1 : 0;
		}
		d.put("TourGuidePhotoURL", d.get("MemberPhoto"));
		d.put("Ranking", "" + (above + 1));
		d.put("Scale", "" + (double) below / all);
		d.put("CommentCount", d.get("commentCount"));
		d.put("DestCode", items(g.get("ServiceAreaCode")).isEmpty() ? "" : items(g.get("ServiceAreaCode")).get(0));
		List<Map<String, Object>> main = new ArrayList<Map<String, Object>>(), details = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : db().table("evaItems")) {
			int n = 0;
			for (Map<String, Object> c : db().select("guideComments", "TourGuideMemberNo", g.get("MemberNo")))
				n += (Store.text(e, "main").equals("1") ? List.of(Store.text(c, "evaluateCode")) : items(c.get("evaItemCode")))
						.contains(e.get("TourGuideEvaItemCode")) ? 1 : 0;
			(Store.text(e, "main").equals("1") ? main : details).add(Json.obj("TourGuideEvaItemName", e.get("TourGuideEvaItemName"), "count", "" + n));
		}
		d.put("EvaItemName", main);
		d.put("Detailevainfo", details);
		return Json.obj("statusCode", "1", "tourGuideInfoDetail", d);
	}

	/** The guide's profile and the evaluation items: the overall impressions (main) and the tags. */
	@SuppressWarnings("unchecked")
	private static Object evaluationTags(Request r) {
		Map<String, Object> d = (Map<String, Object>) ((Map<String, Object>) detail(r)).get("tourGuideInfoDetail");
		if (d == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		return Json.obj("statusCode", "1", "tourguideBaseInfo", d, "mainEvaitemTags", db().select("evaItems", "main", "1"),
				"evaitemTags", db().select("evaItems", "main", "0"));
	}

	/** The member's comment on the guide for that order (type "1") or travel group (type "0"), or null. */
	private static Map<String, Object> comment(Request r) {
		for (Map<String, Object> c : db().select("guideComments", "MemberNo", r.get("memberNo")))
			if (c.get("TourGuideMemberNo").equals(r.get("tourGuideMemberNo")) && r.get("commentType").equals(c.get("commentType"))
					&& (r.get("commentType").equals("1") ? c.get("serviceOrderCode").equals(r.get("serviceOrderCode"))
							: c.get("groupNo").equals(r.get("groupNo"))))
				return c;
		return null;
	}

	private static Object lastComment(Request r) {
		Map<String, Object> c = comment(r);
		return Json.obj("statusCode", "1", "lastComment", c == null ? "" : Json.write(Json.obj("commentContent", c.get("commentContent"),
				"tourGuideEvaItemDetailCode", c.get("evaItemCode"), "TourGuideEvaItemCode", c.get("evaluateCode"))));
	}

	/**
	 * A comment on a guide: once per order (which must be the member's, with this guide, finished)
	 * or per travel group. It is good when its overall impression has the top score.
	 */
	private static Object publishComment(Request r) {
		Map<String, Object> o = db().find("serviceOrders", "ServiceOrderCode", r.get("serviceOrderCode"));
		if (guide(r.get("tourGuideMemberNo")) == null || Accounts.member(r.get("memberNo")) == null)
			return Json.obj("statusCode", "0", "msg", "导游或会员不存在");
		if (r.get("commentType").equals("1") && (o == null || !Store.text(o, "MemberNo").equals(r.get("memberNo"))
				|| !Store.text(o, "TourGuideMemberNo").equals(r.get("tourGuideMemberNo")) || !status(o).equals("4")))
			return Json.obj("statusCode", "0", "msg", "服务完成后才能评论");
		if (comment(r) != null)
			return Json.obj("statusCode", "0", "msg", "您已经评论过该导游");
		double top = 0;
		for (Map<String, Object> e : db().select("evaItems", "main", "1"))
			top = Math.max(top, number(e.get("TourGuideEvaItemScore")));
		Map<String, Object> c = Json.obj("MemberNo", r.get("memberNo"), "TourGuideMemberNo", r.get("tourGuideMemberNo"),
				"CommentTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "good",
				number(r.get("evaluateScore")) >= top ? "1" : "0");
		for (String k : new String[] { "groupNo", "commentType", "serviceOrderCode", "evaluateCode", "evaluateScore", "evaItemCode", "commentContent" })
			c.put(k, r.get(k));
		db().insert("guideComments", c);
		return Json.obj("statusCode", "1");
	}

	/** A page of the comments on a guide, newest first, with each author's name and photo. */
	private static Object comments(Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : db().select("guideComments", "TourGuideMemberNo", r.get("memberNo"))) {
			Map<String, Object> m = Accounts.member(Store.text(c, "MemberNo"));
			rows.add(0, Json.obj("MemberName", Store.text(m, "memberName"), "MemberPhoto", Store.text(m, "memberPhoto"),
					"CommentTime", c.get("CommentTime"), "CommentContent", c.get("commentContent")));
		}
		int limit = Integer.parseInt(r.get("limit")), from = Math.min(rows.size(), (Integer.parseInt(r.get("page")) - 1) * limit);
		return Json.obj("statusCode", "1", "total", "" + rows.size(), "CommentList", rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	/** An order's status; an accepted one whose last service day has passed is finished (4). */
	static String status(Map<String, Object> o) {
		if (Store.text(o, "ServiceOrderStatus").equals("1") && Store.text(o, "ServiceEndTime").compareTo(LocalDate.now().toString()) < 0)
			o.put("ServiceOrderStatus", "4");
		return Store.text(o, "ServiceOrderStatus");
	}

	/** A member opened a chat with a guide: kept once per pair. */
	private static Object chatNotice(Request r) {
		if (guide(r.get("tourguideMemberNo")) == null || Accounts.member(r.get("memberNo")) == null)
			return Json.obj("statusCode", "fail", "msg", "该导游不存在");
		for (Map<String, Object> c : db().select("guideChats", "memberNo", r.get("memberNo")))
			if (c.get("tourguideMemberNo").equals(r.get("tourguideMemberNo")))
				return Json.obj("statusCode", "success");
		db().insert("guideChats", Json.obj("memberNo", r.get("memberNo"), "tourguideMemberNo", r.get("tourguideMemberNo")));
		return Json.obj("statusCode", "success");
	}

	/** The guide's base price, special-date prices and days without service (a comma list). */
	private static Object prices(Request r) {
		Map<String, Object> g = guide(r.get("memberNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		return Json.obj("statusCode", "1", "servicePulbicPrice", Store.text(g, "ServicePulbicPrice").isEmpty() ? "0" : g.get("ServicePulbicPrice"),
				"specialPriceList", g.getOrDefault("specialPriceList", List.of()), "noServiceDate", items(g.get("noServiceDate")));
	}

	/** The guide's own prices and days without service, as the "params" JSON gives them. */
	@SuppressWarnings("unchecked")
	private static Object savePrices(Request r) {
		Map<String, Object> p = (Map<String, Object>) Json.parse(r.get("params"));
		Map<String, Object> g = guide((String) p.get("memberNo"));
		if (g == null || number(p.get("servicePulbicPrice")) <= 0)
			return Json.obj("statusCode", "0", "msg", g == null ? "您还不是导游" : "请设置常规价格");
		g.put("ServicePulbicPrice", p.get("servicePulbicPrice"));
		g.put("specialPriceList", p.get("specialPriceList"));
		g.put("noServiceDate", String.join(",", (List<String>) p.get("noServiceDate")));
		return Json.obj("statusCode", "1");
	}

	/**
	 * A booking: saved unpaid (status 0) and unread by the guide, unless the guide serves none of the
	 * days or the total is not the sum of the day prices.
	 */
	private static Object saveOrder(Request r) {
		Map<String, Object> g = guide(r.get("tourGuideMemberNo"));
		Map<String, Object> m = Accounts.member(r.get("memberNo"));
		if (g == null || m == null)
			return Json.obj("statusCode", "fail", "msg", "导游或会员不存在");
		List<String> days = items(r.get("serviceDates")), prices = items(r.get("price"));
		double sum = 0;
		for (String p : prices)
			sum += number(p);
		if (days.isEmpty() || days.size() != prices.size() || sum != number(r.get("totalPrice")))
			return Json.obj("statusCode", "fail", "msg", "订单价格有误");
		for (String d : days)
			if (items(g.get("noServiceDate")).contains(d))
				return Json.obj("statusCode", "fail", "msg", d + "导游不提供服务");
		String code = db().nextId();
		db().insert("serviceOrders", Json.obj("ServiceOrderCode", code, "ServiceOrderStatus", "0", "MemberNo", m.get("memberNo"),
				"MemberName", r.get("memberName"), "MemberPhone", r.get("memberPhone"), "TourGuideMemberNo", g.get("MemberNo"),
				"TourGuideNo", g.get("TourGuideNo"), "ServiceAreaCode", r.get("areaCode"), "ServiceAreaName", r.get("areaName"),
				"ServiceDates", r.get("serviceDates"), "ServiceOrderPrice", r.get("price"), "ServiceOrderTotalPrice", r.get("totalPrice"),
				"ServiceStartTime", r.get("serviceStartTime"), "ServiceEndTime", r.get("serviceEndTime"), "MemberMsg", r.get("memberMsg"),
				"OrderPayNo", "", "OrderPayType", "", "OrderSubmitTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '),
				"MemberOrderReadStatus", "1", "TourGuideOrderReadStatus", "0"));
		return Json.obj("statusCode", "success", "serviceOrderCode", code);
	}

	/**
	 * A page of service orders, newest first: type "0" the member's own (with the guide's name,
	 * phone, photo, sex and age), type "1" those for the member as guide (with the tourist's).
	 */
	private static Object orders(Request r) {
		boolean own = r.get("type").equals("0");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : db().select("serviceOrders", own ? "MemberNo" : "TourGuideMemberNo", r.get("memberNo"))) {
			status(o);
			Map<String, Object> row = new LinkedHashMap<String, Object>(o);
			Map<String, Object> g = db().find("guides", "MemberNo", o.get("TourGuideMemberNo"));
			Map<String, Object> m = Accounts.member(Store.text(o, "MemberNo"));
			Map<String, Object> other = own ? Accounts.member(Store.text(o, "TourGuideMemberNo")) : m;
			row.put("TourGuideName", Store.text(g, "TourGuideName"));
			row.put("TourGuidePhone", Store.text(g, "TourGuidePhone"));
			row.put("TourGuidePhoto", Store.text(other, "memberPhoto"));
			row.put("MemberPhoto", Store.text(m, "memberPhoto"));
			row.put("Sex", own ? Store.text(g, "Sex") : Store.text(m, "sex"));
			row.put("Birthday", own ? Store.text(g, "Birthday") : Store.text(m, "birthday"));
			row.put("Age", own ? age(g) : "0");
			rows.add(0, row);
		}
		int limit = Integer.parseInt(r.get("limit")), from = Math.min(rows.size(), (Integer.parseInt(r.get("page")) - 1) * limit);
		return Json.obj("statusCode", "success", "total", rows.size(), "rows", rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	/** The tourist (type "0") has read the order. */
	private static Object markRead(Request r) {
		Map<String, Object> o = db().find("serviceOrders", "ServiceOrderCode", r.get("serviceOrderCode"));
		if (o == null)
			return Json.obj("statusCode", "fail", "msg", "订单不存在");
		o.put(r.get("type").equals("0") ? "MemberOrderReadStatus" : "TourGuideOrderReadStatus", r.get("readStatus"));
		return Json.obj("statusCode", "success");
	}

	/**
	 * type "0": the tourist's payment (status 3, paid, the guide to confirm); type "1" / "2": the
	 * guide accepts (status 1) or refuses (status 2) a paid order, which the tourist then has unread.
	 */
	private static Object modifyOrder(Request r) {
		Map<String, Object> o = db().find("serviceOrders", "ServiceOrderCode", r.get("serviceOrderCode"));
		String type = r.get("type"), status = r.get("orderStatus");
		if (o == null)
			return Json.obj("statusCode", "fail", "msg", "订单不存在");
		if (type.equals("0") && status.equals("3") && Store.text(o, "ServiceOrderStatus").equals("0")) {
			o.put("OrderPayNo", r.get("orderPayNo"));
			o.put("OrderPayType", r.get("orderPayType"));
		} else if (!type.equals(status) || !(type.equals("1") || type.equals("2")) || !Store.text(o, "ServiceOrderStatus").equals("3")) {
			return Json.obj("statusCode", "fail", "msg", "订单状态已改变");
		} else {
			o.put("TourGuideOrderReadStatus", "1");
			o.put("MemberOrderReadStatus", "0");
		}
		o.put("ServiceOrderStatus", status);
		return Json.obj("statusCode", "success");
	}

	/** The guide's own profile by guide number, every field the edit screens read ("" where unset). */
	private static Object profile(Request r) {
		Map<String, Object> g = db().find("guides", "TourGuideNo", r.get("tourguideNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		Map<String, Object> p = Json.obj();
		for (String k : new String[] { "TourGuideName", "TourGuidePaperURL", "TourGuidePaperLevel", "TourGuideNo", "TourGuidePhone",
				"BankCode", "BankName", "BankAccount", "ResidentAreaCode", "ResidentAreaName", "ServiceAreaCode", "ServiceAreaName",
				"TourGuideLanguage", "TourGuideEmail", "TourGuideDesc", "Sex", "Birthday", "MemberRegCity" })
			p.put(k, Store.text(g, k));
		p.put("TourGuideInviteCode", Store.text(g, "InviteCode"));
		p.put("TourGuideIDCard", Store.text(g, "tourGuideIDCard"));
		p.put("TourguideAreaLanguage", Store.text(g, "TourGuideAreaLanguage"));
		return Json.obj("statusCode", "1", "tourguideInfo", p);
	}

	/** The fields of the guide's profile edit screen; the request's names map to the stored ones. */
	private static Object saveProfile(Request r) {
		Map<String, Object> g = guide(r.get("memberNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "您还不是导游");
		String[] names = { "sex", "Sex", "birthday", "Birthday", "cityName", "MemberRegCity", "tourGuidePhone", "TourGuidePhone",
				"bankCode", "BankCode", "bankAccount", "BankAccount", "ResidentAreaCode", "ResidentAreaCode", "ResidentAreaName",
				"ResidentAreaName", "serviceAreaCode", "ServiceAreaCode", "serviceAreaName", "ServiceAreaName", "tourGuideLanguage",
				"TourGuideLanguage", "areaLanguage", "TourGuideAreaLanguage", "tourGuideDesc", "TourGuideDesc", "tourGuideEmail",
				"TourGuideEmail" };
		for (int i = 0; i < names.length; i += 2)
			g.put(names[i + 1], r.get(names[i]));
		return Json.obj("statusCode", "1");
	}

	/** The guide's life photos: the folder URL and the file names in it (a comma list). */
	private static Object lifePhotos(Request r) {
		Map<String, Object> g = guide(r.get("memberNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		return Json.obj("statusCode", "1", "memberNo", g.get("MemberNo"), "lifePhotoPath", Store.text(g, "lifePhotoPath"),
				"lifePhotoFile", Store.text(g, "lifePhotoFile"));
	}

	/** The guide's life photos as they are now (after an upload or a deletion); at most 9. */
	private static Object saveLifePhotos(Request r) {
		Map<String, Object> g = guide(r.get("memberNo"));
		if (g == null || items(r.get("lifePhotoFile")).size() > 9)
			return Json.obj("statusCode", "0", "msg", g == null ? "您还不是导游" : "生活照片最多9张");
		g.put("lifePhotoPath", r.get("lifePhotoPath"));
		g.put("lifePhotoFile", r.get("lifePhotoFile"));
		return Json.obj("statusCode", "1");
	}

	/**
	 * The ranking by integral (then guide number) of the guides of the whole country, of a
	 * province (serving a city in it) or of a city (serving it), each row with its place.
	 */
	private static List<Map<String, Object>> ranking(String scope, String destCode) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : approved()) {
			boolean in = scope.equals("Country");
			for (String city : items(g.get("ServiceAreaCode"))) {
				Map<String, Object> d = db().find("destinations", "DestCode", city);
				in |= city.equals(destCode) || scope.equals("Provice") && Store.text(d, "ParentDestCode").equals(destCode);
			}
			if (in)
				rows.add(row(g));
		}
		rows.sort(Comparator.comparingDouble((Map<String, Object> g) -> -number(g.get("TourGuideIntegral")))
				.thenComparing(g -> Store.text(g, "TourGuideNo")));
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> g = rows.get(i);
			g.put("rownum", "" + (i + 1));
			g.put("top", "" + (i + 1));
			g.put("tourguideno", g.get("TourGuideNo"));
			g.put("TourGuidePhotoURL", g.get("MemberPhoto"));
		}
		return rows;
	}

	private static Object page(List<Map<String, Object>> rows, int from, int limit) {
		from = Math.max(0, Math.min(from, rows.size()));
		return Json.obj("statusCode", "1", "total", rows.size(), "top", rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	/** Rows from place rownum on; rownum 0 asks for the page around the guide. */
	private static Object myRanking(Request r, String scope) {
		List<Map<String, Object>> rows = ranking(scope, r.get("destCode"));
		int limit = Integer.parseInt(r.get("limit")), from = Integer.parseInt(r.get("rownum")) - 1;
		if (from < 0)
			for (int i = 0; i < rows.size(); i++)
				if (rows.get(i).get("TourGuideNo").equals(r.get("tourguideNo")))
					from = i - limit / 2;
		return page(rows, from, limit);
	}

	private static Object top100(Request r, String scope) {
		List<Map<String, Object>> rows = ranking(scope, r.get("destCode"));
		int limit = Integer.parseInt(r.get("limit"));
		return page(rows.subList(0, Math.min(100, rows.size())), (Integer.parseInt(r.get("page")) - 1) * limit, limit);
	}

	/** The rows of a wallet table for the guide and list type (1 to 5), of one month unless month is null. */
	private static List<Map<String, Object>> settlementRows(String table, String guideNo, String type, String month) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : db().select(table, "TourGuideNo", guideNo))
			if (s.get("type").equals(type) && (month == null || Store.text(s, "AccountPeriod").equals(month)
					|| Store.text(s, "AccountPeriodDate").equals(month)))
				rows.add(s);
		return rows;
	}

	/**
	 * A wallet list of the guide, settled and not yet settled, under the names its type reads
	 * (settlementX / noSettlementX; "settlement" / "noSettlement" for the sums, totalRegPriceList /
	 * noTotalRegPriceList for registrations). The amounts are the backend's accounting (guideSettlements).
	 */
	private static Object settlements(Request r, String type, String name) {
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>(), open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : settlementRows("guideSettlements", r.get("tourGuideNo"), type, null))
			(Store.text(s, "settled").equals("1") ? done : open).add(s);
		boolean reg = type.equals("5");
		return Json.obj("statusCode", "1", reg ? "totalRegPriceList" : "settlement" + name, done,
				reg ? "noTotalRegPriceList" : "noSettlement" + name, open);
	}

	/** The payout account (Alipay: a mobile number or an e-mail address). */
	private static Object saveBank(Request r) {
		Map<String, Object> g = db().find("guides", "TourGuideNo", r.get("tourGuideNo"));
		if (g == null)
			return Json.obj("statusCode", "0", "msg", "该导游不存在");
		g.put("BankCode", r.get("bankCode"));
		g.put("BankName", r.get("bankName"));
		g.put("BankAccount", r.get("bankAccount"));
		return Json.obj("statusCode", "1");
	}

	private static List<Object> names(String table) {
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> row : db().table(table))
			names.add(row.get("name"));
		return names;
	}

	/** The country (a destination of kind 3) that a destination lies in, or null. */
	private static Map<String, Object> country(Object code) {
		Map<String, Object> d = db().find("destinations", "DestCode", code);
		while (d != null && !Store.text(d, "DestKind").equals("3"))
			d = db().find("destinations", "DestCode", Store.text(d, "ParentDestCode"));
		return d;
	}

	/** The tree of cities that approved guides serve, by province: abroad or at home (China, 1208), or all (null). */
	private static List<Object> areas(Boolean abroad) {
		Map<String, Map<String, Object>> provinces = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> g : approved()) {
			List<String> codes = items(g.get("ServiceAreaCode")), names = items(g.get("ServiceAreaName"));
			for (int i = 0; i < codes.size() && i < names.size(); i++)
				if (abroad == null || abroad != Store.text(country(codes.get(i)), "DestCode").equals("1208"))
					city(provinces, codes.get(i), names.get(i));
		}
		return new ArrayList<Object>(provinces.values());
	}

	/** Guides serving a city, filtered and sorted as the hand-built JSON in "params" asks, a page of them. */
	@SuppressWarnings("unchecked")
	private static Object list(Request r) {
		Map<String, Object> p = (Map<String, Object>) Json.parse(r.get("params"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : approved())
			if (items(g.get("ServiceAreaCode")).contains(p.get("cityCode")) && matches(g, p))
				rows.add(row(g));
		Map<String, Object> order = (Map<String, Object>) p.get("orderBy");
		if (order != null) {
			String field = (String) order.get("field");
			Comparator<Map<String, Object>> c = Comparator.comparingDouble(g -> number(g.get(field)));
			rows.sort("DESC".equals(order.get("sort")) ? c.reversed() : c);
		}
		int limit = Integer.parseInt((String) p.get("limit")), from = (Integer.parseInt((String) p.get("page")) - 1) * limit;
		return Json.obj("statusCode", "1", "total", "" + rows.size(),
				"tourGuideList", rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size())),
				"areaCodeList", areas(null));
	}

	private static double number(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sex, age range, free on every date asked, and one of the languages asked of each kind. */
	@SuppressWarnings("unchecked")
	private static boolean matches(Map<String, Object> g, Map<String, Object> p) {
		if (p.containsKey("sex") && !p.get("sex").equals(g.get("Sex")))
			return false;
		List<String> age = (List<String>) p.get("age");
		if (age != null && (age(g).isEmpty() || number(age(g)) < number(age.get(0)) || number(age(g)) >= number(age.get(1))))
			return false;
		for (Object date : (List<Object>) p.getOrDefault("serviceDate", List.of()))
			if (items(g.get("noServiceDate")).contains(date))
				return false;
		return any(g.get("TourGuideAreaLanguage"), p.get("areaLanguage")) && any(g.get("TourGuideLanguage"), p.get("language"));
	}

	@SuppressWarnings("unchecked")
	private static boolean any(Object has, Object wanted) {
		if (wanted == null)
			return true;
		for (Object w : (List<Object>) wanted)
			if (items(has).contains(w))
				return true;
		return false;
	}

	/** Adds a city to the tree of cities that have guides, under its province (a city under a country stands alone). */
	@SuppressWarnings("unchecked")
	private static void city(Map<String, Map<String, Object>> provinces, String code, String name) {
		Map<String, Object> dest = db().find("destinations", "DestCode", code);
		Map<String, Object> parent = db().find("destinations", "DestCode", Store.text(dest, "ParentDestCode"));
		if (Store.text(parent, "DestKind").equals("3"))
			parent = null;
		String pcode = parent == null ? code : Store.text(parent, "DestCode");
		Map<String, Object> prov = provinces.get(pcode);
		if (prov == null)
			provinces.put(pcode, prov = Json.obj("proviceDestCode", pcode, "proviceDestName",
					parent == null ? name : Store.text(parent, "DestName"), "cityList", new ArrayList<Object>()));
		List<Object> cities = (List<Object>) prov.get("cityList");
		Map<String, Object> city = Json.obj("cityName", name, "cityCode", code);
		if (!cities.contains(city))
			cities.add(city);
	}
}
