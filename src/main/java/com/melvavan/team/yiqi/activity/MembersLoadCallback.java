/*
 * Turns the members HTTP response into a map keyed by memberno, each value a map of the member's
 * string fields, and hands it to activity.syncMembers; an empty data array sends code 2 instead.
 * onStart sends 1 and onFailure sends 0 to the members handler.
 */
package com.melvavan.team.yiqi.activity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class MembersLoadCallback extends JsonHttpResponseHandler {
	final ChatRoomMembersActivity activity;

	MembersLoadCallback(ChatRoomMembersActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onFailure(Throwable error) {
		// 加载失败
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onSuccess(JSONObject response) {
		HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		JSONArray contacts = response.optJSONArray("data");
		int length = contacts.length();
		for (int index = 0; index < length; index++) {
			JSONObject contact = contacts.optJSONObject(index);
			HashMap<String, String> member = new HashMap<String, String>();
			member.put("memberNo", contact.optString("memberno"));
			member.put("nickname", contact.optString("nickname"));
			member.put("memberphoto", contact.optString("memberphoto"));
			// The member map is stored before its last three fields are put; they still reach it
			// since the same object is shared. Two contacts with one memberno keep only the later.
			result.put(contact.optString("memberno"), member);
			member.put("isFriend", contact.optString("isFriend"));
			member.put("memberID", contact.optString("memberID"));
			member.put("jid", contact.optString("jid"));
		}
		if (result.size() > 0) {
			activity.syncMembers(result);
		} else {
			/* 完成加载，刷新列表 */
			activity.handler.sendEmptyMessage(2);
		}
	}
}
