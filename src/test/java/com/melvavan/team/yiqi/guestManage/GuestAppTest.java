package com.melvavan.team.yiqi.guestManage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatAppTest;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.yiqi.activity.ChatRoomSetActivity;

import java.net.URLEncoder;

import backend.Json;
import backend.Server;

/**
 * Base of the guest management tests: an approved guide logs in from the app's start, creates a
 * group, opens it, its settings and there the roster menu.
 */
abstract class GuestAppTest extends ChatAppTest {
	static final String GUIDE = "13900000021";
	ChatRoomActivity room;
	ChatRoomSetActivity settings;

	protected static String memberNo(String memberID) {
		return (String) Server.store.find("members", "memberID", memberID).get("memberNo");
	}

	/** An approved guide: registered, his guide audit passed. */
	static void guide() throws Exception {
		member(GUIDE, "guide21", "王导");
		Server.store.insert("guides", Json.obj("MemberNo", memberNo(GUIDE), "AuditStatus", "2", "TourGuideName", "王导", "TourGuideStatus", "0"));
	}

	GuestManageMainActivity openRosterMenu() throws Exception {
		guide();
		room = openNewGroupRoom(logInToChat(GUIDE, "guide21", "王导"), "海岛游");
		// the settings open once the group's information has come
		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		settings = next(room, ChatRoomSetActivity.class);
		click(settings, R.id.name_manage);
		return next(settings, GuestManageMainActivity.class);
	}

	static String roomId() {
		return ChatRoomActivity.currentRoom.getRoomId();
	}

	/** Guests put on a group's roster through the backend's own call: name, sex ("0" woman), phone each. */
	static void guests(String groupNo, String... fields) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < fields.length; i += 3)
			rows.append(rows.length() == 0 ? "[" : ",").append(Json.write(Json.obj("memberName", fields[i], "memberSex", fields[i + 1],
					"memberPhone", fields[i + 2], "groupID", groupNo, "tourGuideMemberNo", memberNo(GUIDE))));
		post("GroupInfo_saveRecord.do", "inserted=" + URLEncoder.encode(rows + "]", "UTF-8"));
	}

	/** A tourist, registered through the backend, takes the roster row of that phone as his. */
	static void joined(String phone) throws Exception {
		member(phone, "tour" + phone.substring(7), "游客" + phone.substring(7));
		post("GroupInfo_confirmIdentity.do", "memberNo=" + memberNo(phone) + "&groupMemberId="
				+ Server.store.find("groupGuests", "memberPhone", phone).get("groupMemberID"));
	}

	/** Fills the roster's edit dialog: name, phone, and the sex's row (R.id.layoutWoman/layoutMan). */
	void fill(String name, String phone, int sex) {
		((EditText) dialogView(R.id.editName)).setText(name);
		((EditText) dialogView(R.id.editPhone)).setText(phone);
		if (sex != 0)
			click(dialogView(sex));
	}

	/** The text of a view in a list's row. */
	static String rowText(Activity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	static void assertRows(Activity a, int count) {
		assertEquals(count, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
