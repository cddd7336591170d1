package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Json;
import backend.Server;
import backend.Xmpp;

/** The group jobs beside the chat itself (#12 jobs 5, 8): notices, members, quitting, sharing a note. */
public class RoomsTest extends ChatAppTest {

	/**
	 * Notices of a guide's group: his announcement, a member's message he long-presses, listed from
	 * the room settings; one deleted, one sent from the list in notice mode.
	 */
	@Test
	public void guideSetsListsDeletesAndSendsNotices() throws Exception {
		member("13900000031", "guide31", "王导");
		Server.store.insert("guides", Json.obj("MemberNo", Server.store.find("members", "memberID", "13900000031").get("memberNo"),
				"AuditStatus", "2", "TourGuideName", "王导", "TourGuideStatus", "0"));
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000031", "guide31", "王导"), "海岛游");
		XMPPConnection friend = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(friend, XmppAppService.currentRoomJid);
		muc.join("阿强");
		muc.sendMessage("01§|0§|明早八点集合§|" + System.currentTimeMillis());
		waitFor(() -> room.messages.stream().anyMatch(m -> ((ChatMessage) m).getContent().contains("明早八点集合")));
		ListView messages = (ListView) room.findViewById(R.id.chatroom_listview);
		int at = 0;
		while (!((ChatMessage) room.messages.get(at)).getContent().contains("明早八点集合"))
			at++;
		View row = messages.getAdapter().getView(at + messages.getHeaderViewsCount(), null, messages);
		((View) row.findViewById(R.id.textmsg).getParent()).performLongClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.forward_msg));
		waitFor(() -> notices(ChatRoomActivity.currentRoom.getRoomId()).size() == 2);

		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		ChatRoomSetActivity settings = next(room, ChatRoomSetActivity.class);
		click(settings, R.id.view_notice);
		ChatRoomNoticeActivity notices = next(settings, ChatRoomNoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View set = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) set.findViewById(R.id.textmsg)).getText().toString().startsWith("01§|1§|明早八点集合"));
		assertEquals("群主转发: 阿强", ((TextView) set.findViewById(R.id.name)).getText().toString());
		click(set.findViewById(R.id.icon_clear));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, notices(ChatRoomActivity.currentRoom.getRoomId()).size());

		click(notices, R.id.sendNotice);
		ChatRoomActivity noticeMode = next(notices, ChatRoomActivity.class);
		type(noticeMode, R.id.chatroom_text, "明天带伞");
		click(noticeMode, R.id.chatroom_btsend);
		Message sent;
		do
			sent = muc.nextMessage(5000);
		while (sent.getBody() == null || !sent.getBody().contains("明天带伞"));
		assertTrue(sent.getBody().startsWith("01§|1§|"));
		noticeMode.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(notices, noticeMode);
		waitFor(() -> list.getAdapter().getCount() == 2);
		friend.disconnect();
	}

	/** The notices of a room (by number) as the chat server keeps them. */
	static List<?> notices(String roomId) {
		try {
			Object n = Xmpp.room("id", roomId).get("notices");
			return n instanceof List ? (List<?>) n : List.of();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
