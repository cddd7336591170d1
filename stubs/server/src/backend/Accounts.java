/*
 * Part of the backend stand-in (stubs/server): the endpoints of the start and the account screens
 * (version, system parameters, members, log-in, SMS codes, registration, password reset, Weibo and
 * QQ log-in and binding, head image and photo uploads, area phone codes, destinations). Answers use
 * the keys, spellings and types that the app's code reads.
 *
 * Tables: members (the login member keys, plus logins and the registration fields), smsCodes,
 * weiboBindings (memberNo, weiboType, UID, name, token); read here, written by later parts:
 * guides (MemberNo and the keys of the guide audit answer, TourGuideStatus "1" = disabled),
 * serviceOrders, collects and attentions (by memberNo).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.Server.Request;

final class Accounts {
	private static final Random random = new Random();

	static void register() {
		Server.route("/version.json", r -> List.of(db().one("version")));
		Server.route("/SystemParameterInfo_getSysParametersInfo.do", Accounts::sysParams);
		Server.route("/Weibo_getUserToken.do", Accounts::userToken);
		Server.route("/TourGuideInfo_getTourGuideAuthNew.do", Accounts::guideAuth);
		Server.route("/TourGuideInfo_getServiceOrderReadStatus.do", Accounts::readStatus);
		Server.route("/Memberinfo_memberLogin.do", Accounts::login);
		Server.route("/TourGuideInfo_getAreaPhone.do", r -> Json.obj("statusCode", "success", "rows", newer("areaPhones", r.get("updateTime"))));
		Server.route("/Memberinfo_sendPhoneMessageCode.do", Accounts::sendCode);
		Server.route("/Memberinfo_sendPhoneMessageCode4FindPassword.do", Accounts::sendResetCode);
		Server.route("/Memberinfo_memberReg.do", Accounts::registerMember);
		Server.route("/Memberinfo_resetPasswrod.do", Accounts::resetPassword);
		Server.route("/Memberinfo_getMemberEmailAndPhone.do", Accounts::mailReset);
		Server.route("/Destination_getAllDestinationInfo.do", r -> newer("destinations", r.get("updateTime")));
		Server.route("/Weibo_webLogin.do", Accounts::webLogin);
		Server.route("/Weibo_bindingWeibo.do", Accounts::bind);
		Server.route("/UploadMPicServlet", Accounts::memberPic);
		Server.route("/UploadPIcServlet", Accounts::photo);
	}

	static Store db() {
		return Server.store;
	}

	/** A member by member number or by log-in ID, or null. */
	static Map<String, Object> member(String id) {
		Map<String, Object> m = db().find("members", "memberNo", id);
		return m != null || id.isEmpty() ? m : db().find("members", "memberID", id);
	}

	/** Rows of a seeded table whose UpdateTime ("yyyy-MM-dd HH:mm:ss") is after the given one. */
	private static List<Map<String, Object>> newer(String table, String time) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : db().table(table))
			if (Store.text(row, "UpdateTime").compareTo(time) > 0)
				rows.add(row);
		return rows;
	}

	private static Object sysParams(Request r) {
		Map<String, Object> p = Json.obj();
		p.putAll(db().one("sysParams"));
		p.put("sinaParameter", binding(r.get("memberNo"), "1") == null ? "0" : "1");
		p.put("qqParameter", binding(r.get("memberNo"), "2") == null ? "0" : "1");
		return p;
	}

	private static Map<String, Object> binding(String memberNo, String weiboType) {
		for (Map<String, Object> b : db().select("weiboBindings", "memberNo", memberNo))
			if (Store.text(b, "weiboType").equals(weiboType))
				return b;
		return null;
	}

	private static Object userToken(Request r) {
		Map<String, Object> b = binding(r.get("memberNo"), r.get("weiboType"));
		return b == null ? Json.obj("status", "fail") : Json.obj("token", b.get("token"), "uid", b.get("UID"));
	}

	private static Object guideAuth(Request r) {
		Map<String, Object> g = db().find("guides", "MemberNo", r.get("MemberNo"));
		Map<String, Object> answer = Json.obj("statusCode", g == null ? "0" : "1");
		if (g != null)
			answer.putAll(g);
		return answer;
	}

	/** DataType "0": the member's own service orders unread; "1": those for the member as guide. */
	private static Object readStatus(Request r) {
		String no = r.get("memberNo");
		int own = 0, guided = 0;
		for (Map<String, Object> o : db().table("serviceOrders")) {
			if (Store.text(o, "MemberNo").equals(no) && Store.text(o, "MemberOrderReadStatus").equals("0"))
				own++;
			if (Store.text(o, "TourGuideMemberNo").equals(no) && Store.text(o, "TourGuideOrderReadStatus").equals("0"))
				guided++;
		}
		return Json.obj("statusCode", "success", "result", List.of(Json.obj("DataType", "0", "UnReadCount", "" + own),
				Json.obj("DataType", "1", "UnReadCount", "" + guided)));
	}

	/** Password log-in; validateFlag=DONTVALIDATE is the app's silent re-login by member ID alone. */
	private static Object login(Request r) {
		Map<String, Object> m = member(r.get("memberID"));
		if (m == null || !r.get("validateFlag").equals("DONTVALIDATE") && !Store.text(m, "memberPwd").equals(r.get("memberPwd")))
			return Json.obj("loginStatus", false, "failureReasons", "账号或密码错误");
		return loginAnswer(m);
	}

	/**
	 * The log-in answer. existsopenfire is "" (what the app compares with) once the member has
	 * logged in before, i.e. once the app has been told to create the chat account.
	 */
	static Map<String, Object> loginAnswer(Map<String, Object> m) {
		String no = Store.text(m, "memberNo");
		boolean first = Store.text(m, "logins").equals("0");
		m.put("logins", first ? 1 : 2);
		Map<String, Object> g = db().find("guides", "MemberNo", no);
		boolean guide = g != null && Store.text(g, "AuditStatus").equals("2");
		Map<String, Object> member = Json.obj("memberID", m.get("memberID"), "memberNo", no, "memberName", m.get("memberName"),
				"memberPhoto", m.get("memberPhoto"), "backgroundImageUrl", m.get("backgroundImageUrl"),
				"memberEmail", m.get("memberEmail"), "mobilePhone", m.get("mobilePhone"), "destCode", m.get("destCode"),
				"destName", m.get("destName"), "memberPwd", m.get("memberPwd"), "", m.get("serviceType"),
				"collectCount", db().count("collects", "memberNo", no), "attentionCount", db().count("attentions", "memberNo", no),
				"roleid", guide ? 5 : 1, "isNewAccount", first ? 1 : 0, "existsopenfire", first ? "false" : "",
				"tourGuideInviteCode", guide ? Store.text(g, "InviteCode") : "", "tourGuideNo", guide ? Store.text(g, "TourGuideNo") : "",
				"tourGuideName", Store.text(g, "TourGuideName"), "tourGuideStatus", Store.text(g, "TourGuideStatus"),
				"parentMemberName", g == null ? null : g.get("ParentMemberName"));
		return Json.obj("loginStatus", true, "failureReasons", "", "member", member);
	}

	static Map<String, Object> newMember(String memberID, String pwd, String name, String photo, String cityCode, String cityName) {
		return db().insert("members", Json.obj("memberID", memberID, "memberNo", db().nextId(), "memberName", name,
				"memberPwd", pwd, "memberPhoto", photo, "backgroundImageUrl", "", "memberEmail", "", "mobilePhone", "",
				"destCode", cityCode, "destName", cityName, "serviceType", "0", "logins", 0));
	}

	/** The number a code goes to: abroad "00" + area code + phone, as the app builds log-in IDs. */
	private static String number(String phone, String areaPhoneID) {
		String code = Store.text(db().find("areaPhones", "AreaPhoneID", areaPhoneID), "AreaPhoneCode");
		return phone.startsWith("00") || code.isEmpty() || code.equals("86") ? phone : "00" + code + phone;
	}

	/** True when the code is the last one sent to the number; the code is then used up. */
	static boolean useCode(String to, String code) {
		Map<String, Object> sent = db().find("smsCodes", "to", to);
		if (sent == null || code.isEmpty() || !code.equals(sent.get("code")))
			return false;
		db().table("smsCodes").removeAll(db().select("smsCodes", "to", to));
		return true;
	}

	private static String newCode(String to) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		Server.sendSms(to, code);
		return code;
	}

	/** A code for registration (memberNo "") or for binding a mobile to a member. */
	private static Object sendCode(Request r) throws Exception {
		String to = number(r.get("mobilePhone").isEmpty() ? r.get("memberID") : r.get("mobilePhone"), r.get("areaPhoneID"));
		for (Map<String, Object> m : db().table("members"))
			if ((to.equals(m.get("memberID")) || to.equals(m.get("mobilePhone"))) && !r.get("memberNo").equals(m.get("memberNo")))
				return Json.obj("status", "fail", "result", "该手机号已被注册");
		newCode(to);
		return Json.obj("status", "success", "result", "验证码已发送，请注意查收");
	}

	private static String phoneOf(Map<String, Object> m) {
		return Store.text(m, "mobilePhone").isEmpty() ? Store.text(m, "memberID") : Store.text(m, "mobilePhone");
	}

	private static Object sendResetCode(Request r) throws Exception {
		Map<String, Object> m = db().find("members", "memberID", r.get("memberID"));
		if (m == null)
			return Json.obj("status", "fail", "result", "该账号不存在");
		newCode(phoneOf(m));
		return Json.obj("status", "success", "result", "验证码已发送，请注意查收");
	}

	/** The reset code goes to the member's e-mail, and works like an SMS code for resetPasswrod. */
	private static Object mailReset(Request r) throws Exception {
		Map<String, Object> m = db().find("members", "memberID", r.get("memberID"));
		if (m == null || Store.text(m, "memberEmail").isEmpty() || !Store.text(m, "memberEmail").equalsIgnoreCase(r.get("phoneOrEamilContent")))
			return Json.obj("status", "fail", "result", "账号与邮箱不匹配");
		newCode(Store.text(m, "memberEmail"));
		return Json.obj("status", "success", "result", "验证码已发送到您的邮箱");
	}

	private static Object resetPassword(Request r) {
		Map<String, Object> m = db().find("members", "memberID", r.get("memberID"));
		if (m == null)
			return Json.obj("status", "fail", "result", "该账号不存在");
		if (!useCode(phoneOf(m), r.get("code")) && !useCode(Store.text(m, "memberEmail"), r.get("code")))
			return Json.obj("status", "fail", "result", "验证码错误");
		m.put("memberPwd", r.get("newPassword"));
		return Json.obj("status", "success", "result", "密码已重置");
	}

	private static Object registerMember(Request r) {
		String id = r.get("memberID");
		String message = "success";
		if (member(id) != null)
			message = "IDError";
		else if (db().find("members", "memberName", r.get("memberName")) != null)
			message = "NAMEError";
		else if (!r.get("mobileUniqueCode").isEmpty() && db().find("members", "mobileUniqueCode", r.get("mobileUniqueCode")) != null)
			message = "MobileCodeDuplicate";
		else if (!useCode(number(id, r.get("areaPhoneID")), r.get("code")))
			message = "code error";
		if (message.equals("success")) {
			Map<String, Object> m = newMember(id, r.get("memberPwd"), r.get("memberName"), "", r.get("cityCode"), r.get("cityName"));
			m.put("mobilePhone", id);
			m.put("areaPhoneID", r.get("areaPhoneID"));
			m.put("registerSource", r.get("registerSource"));
			m.put("mobileUniqueCode", r.get("mobileUniqueCode"));
		}
		return Json.obj("message", message);
	}

	/** The seeded Weibo (weiboType 1) or QQ (2) account that the token was given for, or null. */
	static Map<String, Object> account(String type, String uid, String token) {
		for (Map<String, Object> a : db().select("snsAccounts", "type", type))
			if (a.get("uid").equals(uid) && a.get("token").equals(token))
				return a;
		return null;
	}

	/** Log-in with a Weibo or QQ account: its bound member, or a new member bound to it. */
	private static Object webLogin(Request r) {
		String type = r.get("weiboType"), uid = r.get("UID");
		Map<String, Object> a = account(type, uid, r.get("token"));
		if (a == null)
			return Json.obj("loginStatus", false, "failureReasons", "授权已失效，请重新授权");
		Map<String, Object> m = null;
		for (Map<String, Object> b : db().select("weiboBindings", "UID", uid))
			if (Store.text(b, "weiboType").equals(type))
				m = member(Store.text(b, "memberNo"));
		if (m == null) {
			String name = r.get("name").isEmpty() ? Store.text(a, type.equals("1") ? "screen_name" : "nickname") : r.get("name");
			m = newMember(uid, "", name, Store.text(a, type.equals("1") ? "profile_image_url" : "figureurl_qq_2"),
					r.get("cityCode"), r.get("cityName"));
		}
		bind(Store.text(m, "memberNo"), type, uid, r.get("name"), r.get("token"));
		return loginAnswer(m);
	}

	private static void bind(String memberNo, String type, String uid, String name, String token) {
		Map<String, Object> b = binding(memberNo, type);
		if (b == null)
			b = db().insert("weiboBindings", Json.obj("memberNo", memberNo, "weiboType", type));
		b.put("UID", uid);
		b.put("name", name);
		b.put("token", token);
	}

	private static Object bind(Request r) {
		if (member(r.get("memberNo")) == null || account(r.get("weiboType"), r.get("UID"), r.get("token")) == null)
			return Json.obj("status", "fail");
		bind(r.get("memberNo"), r.get("weiboType"), r.get("UID"), r.get("name"), r.get("token"));
		return Json.obj("status", "success");
	}

	/** A member's head image: stored, made the member's photo, and its URL answered ("0" fails). */
	private static Object memberPic(Request r) {
		Map<String, Object> m = member(r.get("memberNo"));
		if (m == null || r.files.isEmpty())
			return "0";
		String path = "/headimg/" + m.get("memberNo") + "_" + System.currentTimeMillis() + "pic.jpg";
		db().files.put(path, r.files.values().iterator().next());
		m.put("memberPhoto", "http://img.journeyco.example" + path);
		return m.get("memberPhoto");
	}

	/** A travel photo, stored under its file name; "0" is success. */
	private static Object photo(Request r) {
		if (r.files.isEmpty())
			return "1";
		String name = r.files.keySet().iterator().next();
		db().files.put("/" + r.get(name), r.files.get(name));
		return "0";
	}
}
