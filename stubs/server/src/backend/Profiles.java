/*
 * Part of the backend stand-in (stubs/server): the endpoints of the member's own side:
 * profile fields (nickname, password, sex, home city, mobile and e-mail binding, system head
 * images), the cities that have public travel notes, Sina friends for the invitation, and the feature guide pictures. Answers use the keys,
 * spellings and success conventions that the app's code reads.
 *
 * Tables: members (written here: memberName, memberPwd, sex, destCode, destName, mobilePhone,
 * memberEmail, memberPhoto); read: travels and fragments (MyNotes), destinations; seeded: headImages (HPID, HPPath), guidePics (type, BackImageURL).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

@SuppressWarnings("unchecked")
final class Profiles {

	static void register() {
		Server.route("/Memberinfo_changeNickName.do", Profiles::nickname);
		Server.route("/Memberinfo_resetPwd.do", Profiles::password);
		Server.route("/Memberinfo_modifySex.do", Profiles::sex);
		Server.route("/Memberinfo_modifyMemberDest.do", Profiles::homeCity);
		Server.route("/Memberinfo_modifyMemberEmailOrPhone.do", Profiles::emailOrPhone);
		Server.route("/Memberinfo_memberHeadSelect.do", r -> Json.obj("total", db().table("headImages").size(), "rows", db().table("headImages")));
		Server.route("/Memberinfo_modifyHeadMemberInfo.do", Profiles::systemHead);
		Server.route("/Travelsinfo_getHaveTravelsList.do", Profiles::citiesWithNotes);
		Server.route("/Weibo_sinaProcess.do", Profiles::sinaFriends);
		Server.route("/SystemParameterInfo_getGuidPicInfo.do", r -> db().select("guidePics", "type", r.get("type")));
	}

	private static Store db() {
		return Server.store;
	}

	/** status "OK", "repeat" when another member has the name. */
	private static Object nickname(Request r) {
		Map<String, Object> m = Accounts.member(r.get("MemberNo")), other = db().find("members", "memberName", r.get("Name"));
		if (m == null || r.get("Name").isEmpty())
			return Json.obj("status", "fail");
		if (other != null && other != m)
			return Json.obj("status", "repeat");
		m.put("memberName", r.get("Name"));
		return Json.obj("status", "OK");
	}

	private static Object password(Request r) {
		Map<String, Object> m = db().find("members", "memberID", r.get("memberID"));
		if (m == null || r.get("newPassword").isEmpty())
			return Json.obj("status", "fail");
		m.put("memberPwd", r.get("newPassword"));
		return Json.obj("status", "success");
	}

	/** sex "0" (woman) or "1" (man); statusCode "1", else msg. */
	private static Object sex(Request r) {
		Map<String, Object> m = Accounts.member(r.get("memberNo"));
		if (m == null || !r.get("sex").matches("[01]"))
			return Json.obj("statusCode", "0", "msg", m == null ? "会员不存在" : "性别不正确");
		m.put("sex", r.get("sex"));
		return Json.obj("statusCode", "1");
	}

	/** The home city, a destination of the seeded table (the app sends memberNO). */
	private static Object homeCity(Request r) {
		Map<String, Object> m = Accounts.member(r.get("memberNO")), d = db().find("destinations", "DestCode", r.get("DestCode"));
		if (m == null || d == null)
			return Json.obj("status", "fail");
		m.put("destCode", Store.text(d, "DestCode"));
		m.put("destName", d.get("DestName"));
		return Json.obj("status", "OK");
	}

	/** With mobilePhone and code: binds the mobile the code was sent to; with memberEmail: binds the e-mail. */
	private static Object emailOrPhone(Request r) {
		Map<String, Object> m = Accounts.member(r.get("memberNo"));
		if (m == null)
			return Json.obj("status", "fail", "result", "会员不存在");
		if (!r.get("memberEmail").isEmpty()) {
			Map<String, Object> other = db().find("members", "memberEmail", r.get("memberEmail"));
			if (other != null && other != m)
				return Json.obj("status", "fail", "result", "该邮箱已被绑定");
			m.put("memberEmail", r.get("memberEmail"));
			return Json.obj("status", "success", "result", "邮箱地址绑定成功");
		}
		if (!Accounts.useCode(r.get("mobilePhone"), r.get("code")))
			return Json.obj("status", "fail", "result", "验证码错误");
		m.put("mobilePhone", r.get("mobilePhone"));
		return Json.obj("status", "success", "result", "手机绑定成功");
	}

	/**
	 * The cities where public notes have photos, by province (China, root 1208; a city right
	 * under the root is its own province) and by country: proviceDestCode, proviceDestName, cityList.
	 */
	private static Object citiesWithNotes(Request r) {
		Map<String, Map<String, Object>> areas = new LinkedHashMap<String, Map<String, Object>>();
		List<Object> china = new ArrayList<Object>(), abroad = new ArrayList<Object>();
		for (Map<String, Object> t : db().select("travels", "TravelStatus", "0"))
			for (Map<String, Object> f : db().select("fragments", "TravelsID", t.get("TravelsID"))) {
				Map<String, Object> city = db().find("destinations", "DestCode", f.get("DestCode"));
				Map<String, Object> area = city == null ? null : db().find("destinations", "DestCode", city.get("ParentDestCode"));
				if (area == null)
					continue;
				if (Store.text(area, "DestCode").equals("1208"))
					area = city;
				Map<String, Object> a = areas.get(Store.text(area, "DestCode"));
				if (a == null) {
					areas.put(Store.text(area, "DestCode"), a = Json.obj("proviceDestCode", Store.text(area, "DestCode"),
							"proviceDestName", area.get("DestName"), "cityList", new ArrayList<Object>()));
					(Store.text(area, "ParentDestCode").equals("1208") ? china : abroad).add(a);
				}
				Map<String, Object> c = Json.obj("cityName", city.get("DestName"), "cityCode", Store.text(city, "DestCode"));
				if (!((List<?>) a.get("cityList")).contains(c))
					((List<Object>) a.get("cityList")).add(c);
			}
		return Json.obj("statusCode", "1", "areaCodeList", china, "areaCodeListForign", abroad);
	}

	/**
	 * type=getFriends: the Weibo friends of the account that the token is for (the other seeded
	 * Weibo accounts), in one page (nextCursor 0); ishas, appname and appno name a member bound to one.
	 */
	private static Object sinaFriends(Request r) {
		if (!r.get("type").equals("getFriends") || Accounts.account("1", r.get("uid"), r.get("token")) == null)
			return Json.obj("status", "fail");
		List<Object> info = new ArrayList<Object>();
		for (Map<String, Object> a : db().select("snsAccounts", "type", "1"))
			if (!a.get("uid").equals(r.get("uid"))) {
				Map<String, Object> f = Json.obj("name", a.get("screen_name"), "profile_image_url", a.get("profile_image_url"), "ishas", false);
				for (Map<String, Object> b : db().select("weiboBindings", "UID", a.get("uid")))
					if (Store.text(b, "weiboType").equals("1")) {
						Map<String, Object> m = Accounts.member(Store.text(b, "memberNo"));
						f.putAll(Json.obj("ishas", true, "appname", m.get("memberName"), "appno", m.get("memberNo")));
					}
				info.add(f);
			}
		return Json.obj("data", Json.obj("nextCursor", 0, "info", info));
	}

	/** One of the system head images becomes the member's photo. */
	private static Object systemHead(Request r) {
		Map<String, Object> m = Accounts.member(r.get("MemberNo"));
		if (m == null || db().find("headImages", "HPPath", r.get("MemberHPPath")) == null)
			return Json.obj("status", "fail");
		m.put("memberPhoto", r.get("MemberHPPath"));
		return Json.obj("status", "OK");
	}
}
