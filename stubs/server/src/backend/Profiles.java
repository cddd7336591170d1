/*
 * Part of the backend stand-in (stubs/server): the endpoints of the member's own side (issue 12):
 * profile fields (nickname, password, sex, home city, mobile and e-mail binding, system head
 * images), Sina friends for the invitation, and the feature guide pictures. Answers use the keys,
 * spellings and success conventions that the app's code reads.
 *
 * Tables: members (written here: memberName, memberPwd, sex, destCode, destName, mobilePhone,
 * memberEmail, memberPhoto); seeded: headImages (HPID, HPPath), guidePics (type, BackImageURL).
 */
package backend;

import java.util.List;
import java.util.Map;

import backend.Server.Request;

final class Profiles {

	static void register() {
		Server.route("/Memberinfo_changeNickName.do", Profiles::nickname);
		Server.route("/Memberinfo_resetPwd.do", Profiles::password);
		Server.route("/Memberinfo_modifySex.do", Profiles::sex);
		Server.route("/Memberinfo_modifyMemberDest.do", Profiles::homeCity);
		Server.route("/Memberinfo_modifyMemberEmailOrPhone.do", Profiles::emailOrPhone);
		Server.route("/Memberinfo_memberHeadSelect.do", r -> Json.obj("total", db().table("headImages").size(), "rows", db().table("headImages")));
		Server.route("/Memberinfo_modifyHeadMemberInfo.do", Profiles::systemHead);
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

	/** One of the system head images becomes the member's photo. */
	private static Object systemHead(Request r) {
		Map<String, Object> m = Accounts.member(r.get("MemberNo"));
		if (m == null || db().find("headImages", "HPPath", r.get("MemberHPPath")) == null)
			return Json.obj("status", "fail");
		m.put("memberPhoto", r.get("MemberHPPath"));
		return Json.obj("status", "OK");
	}
}
