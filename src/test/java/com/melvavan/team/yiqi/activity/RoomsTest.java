/*
 * Drives the group chat screens with Robolectric against the test backend (Server.store and the
 * Xmpp helpers). A member logs in and opens a new group through ChatAppTest's helpers, while a
 * second XMPP connection joins the same room to send messages and to read what the app sends.
 * Group messages are §|-separated strings: the first field is a kind code, and the second field
 * turns from 0 to 1 when a message becomes a notice, as the assertions check. setToNotice and
 * openNotices walk the UI from a message's long press or the room's more button. notices and row
 * read the server's and the registry's state so that waits can poll them.
 */
package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;
import backend.Xmpp;

/** The group jobs beside the chat itself: notices, members, quitting, sharing a note. */
public class RoomsTest extends ChatAppTest {

	/**
	 * Notices of a guide's group: his announcement, a member's message he long-presses, listed from
	 * the room settings; one deleted, one sent from the list in notice mode.
	 */
	@Test
	public void guideSetsListsDeletesAndSendsNotices() throws Exception {
		// A member row plus an audited guide record (AuditStatus "2") make this account a guide,
		// the same setup that GuestAppTest.guide uses.
		member("13900000031", "guide31", "王导");
		Server.store.insert("guides", Json.obj("MemberNo", memberNo("13900000031"),
				"AuditStatus", "2", "TourGuideName", "王导", "TourGuideStatus", "0"));
		// Opening the new group sets XmppAppService.currentRoomJid, which the second connection
		// joins next.
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000031", "guide31", "王导"), "海岛游");
		XMPPConnection friend = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(friend, XmppAppService.currentRoomJid);
		muc.join("阿强");
		// The friend's message goes out with 0 in the second field, so it is not yet a notice
		// until the guide sets it as one.
		muc.sendMessage("01§|0§|明早八点集合§|" + System.currentTimeMillis());
		setToNotice(room, "明早八点集合");
		// The server must hold two notices, the set message among them, before the list is opened;
		// polling keeps the test from racing the app's request.
		waitFor(() -> notices(ChatRoomActivity.currentRoom.getRoomId()).size() == 2);

		ChatRoomNoticeActivity notices = openNotices(room);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the set message: its second field now reads 1, and its name line marks it as
		// forwarded by the group owner.
		View set = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) set.findViewById(R.id.textmsg)).getText().toString().startsWith("01§|1§|明早八点集合"));
		assertEquals("群主转发: 阿强", ((TextView) set.findViewById(R.id.name)).getText().toString());
		click(set.findViewById(R.id.icon_clear));
		// The deletion goes through on the dialog's negative button, as the drop to one row shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, notices(ChatRoomActivity.currentRoom.getRoomId()).size());

		// The send button is shown only in a guide's group, as the next test checks; it opens the
		// chat screen again in notice mode.
		click(notices, R.id.sendNotice);
		ChatRoomActivity noticeMode = next(notices, ChatRoomActivity.class);
		type(noticeMode, R.id.chatroom_text, "明天带伞");
		click(noticeMode, R.id.chatroom_btsend);
		// Messages are read until the one with this text arrives, skipping earlier traffic and
		// bodiless packets; if nothing comes within 5000 ms, nextMessage gives null and the loop
		// fails the test.
		Message sent;
		do
			sent = muc.nextMessage(5000);
		while (sent.getBody() == null || !sent.getBody().contains("明天带伞"));
		// A message sent in notice mode leaves already marked as a notice.
		assertTrue(sent.getBody().startsWith("01§|1§|"));
		// Leaving notice mode and handing its result back makes the notice list reload, now with
		// two rows.
		noticeMode.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(notices, noticeMode);
		waitFor(() -> list.getAdapter().getCount() == 2);
		friend.disconnect();
	}

	/**
	 * Notice rules in a member's group: a message that is a notice already is not set again; no
	 * notice is sent from the list, and the first can't be deleted; a notice that another deleted
	 * meanwhile stays listed, with the failure told; the list seen, the group has no new notices.
	 */
	@Test
	public void aNoticeIsSetOnceAndItsDeleteCanFail() throws Exception {
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000037", "secret37", "小红"), "徒步群");
		String roomId = ChatRoomActivity.currentRoom.getRoomId();
		XMPPConnection other = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(other, XmppAppService.currentRoomJid);
		muc.join("阿强");
		// The first message arrives already marked and becomes a notice on arrival; the second is
		// plain.
		muc.sendMessage("01§|1§|带好证件§|" + System.currentTimeMillis());
		muc.sendMessage("01§|0§|明早八点集合§|" + System.currentTimeMillis());
		// Setting the already-marked message is refused with a toast and adds no notice.
		setToNotice(room, "带好证件");
		assertEquals("这个消息已是公告", ShadowToast.getTextOfLatestToast());
		setToNotice(room, "明早八点集合");
		waitFor(() -> notices(roomId).size() == 2);
		// Index 0 is the message that came marked, so the server keeps notices in the order they
		// were made.
		assertTrue(notices(roomId).get(0).toString().contains("带好证件"));

		// Unseen notices are counted in the service's shared preferences under a key built from
		// the room JID; it reads 1 before the list is opened.
		String newNotices = "key_notice_count_" + XmppAppService.currentRoomJid;
		assertEquals(1, XmppAppService.sharedPreferences.getInt(newNotices, 0));
		ChatRoomNoticeActivity notices = openNotices(room);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// no notice of his own to send (a guide's shop group only), and the first one stays
		assertEquals(View.GONE, notices.findViewById(R.id.sendNotice).getVisibility());
		// The first notice shows no delete icon.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon_clear).getVisibility());
		// The second notice is deleted straight on the server first, with its body URL-encoded for
		// the form, so the app's own delete of it then fails.
		post("Openfire_delRoomNotice.do", "sender=2000001&roomId=" + roomId + "&body="
				+ java.net.URLEncoder.encode(((Map<?, ?>) notices(roomId).get(1)).get("body").toString(), "UTF-8"));
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.icon_clear));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "删除群公告失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the list keeps both rows.
		assertEquals(2, list.getAdapter().getCount());
		// Leaving the list resets the unseen count to 0.
		notices.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, XmppAppService.sharedPreferences.getInt(newNotices, 0));
		other.disconnect();
	}

	/** A location notice listed among others, and the list laid out again when another is deleted. */
	@Test
	public void aLocationNoticeStaysListedWhenAnotherIsDeleted() throws Exception {
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000038", "secret38", "小红"), "徒步群");
		XMPPConnection other = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(other, XmppAppService.currentRoomJid);
		muc.join("阿强");
		muc.sendMessage("01§|1§|带好证件§|" + System.currentTimeMillis());
		// A kind-04 location message, marked with 1 and carrying a place and a coordinate pair;
		// like the other two, it becomes a notice on arrival.
		muc.sendMessage("04§|1§|天安门§|116.40,39.90§|" + System.currentTimeMillis());
		muc.sendMessage("01§|1§|明早八点集合§|" + System.currentTimeMillis());
		waitFor(() -> notices(ChatRoomActivity.currentRoom.getRoomId()).size() == 3);
		ListView list = (ListView) openNotices(room).findViewById(R.id.listview);
		// getChildCount counts the row views laid out, not the adapter's items, so this waits for
		// the list itself to show all three.
		waitFor(() -> list.getChildCount() == 3);
		// The last row is deleted, so the list is laid out again with two children.
		click(list.getChildAt(2).findViewById(R.id.icon_clear));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> list.getChildCount() == 2);
		// After the relayout, the location notice in row 1 still shows its delete icon.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_clear).getVisibility());
		other.disconnect();
	}

	/** A gallery photo sent to a group goes with the place that the photo library holds for it. */
	@Test
	public void aGalleryPhotoGoesToTheGroupWithItsPlace() throws Exception {
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000039", "secret39", "小红"), "徒步群");
		XMPPConnection other = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(other, XmppAppService.currentRoomJid);
		muc.join("阿强");
		// A real 640x480 JPEG in the cache directory, so the app has a file to read and upload.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_2.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The photo library row matches the file name and holds longitude 121.5 and latitude 31.2,
		// which the sent message must carry.
		DatabaseHelper.getInstance(room).execSql("insert into t_fragmentinfo (OrgPhotoName, Longitude, Latitude) values (?, ?, ?)",
				new String[] { "IMG_2.jpg", "121.5", "31.2" });
		// The cursor answers the app's query for the picked Uri with the file path and a date
		// taken, as the gallery's provider would.
		Uri picked = Uri.parse("content://gallery/images/2");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN));
		row.setResults(new Object[][] { { photo.getPath(), "" + System.currentTimeMillis() } });
		shadowOf(room.getContentResolver()).setCursor(picked, row);
		((GridView) room.moreViews.get(0)).performItemClick(null, 0, 0);
		// The first tile of the more panel starts the picker, and its intent is answered with
		// RESULT_OK and the picked Uri.
		shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> "图片已上传".equals(ShadowToast.getTextOfLatestToast()));
		Message sent;
		do
			sent = muc.nextMessage(5000);
		while (sent.getBody() == null || !sent.getBody().startsWith("02§|"));
		// Splitting on the escaped §| separator gives field 3 of the photo message as
		// "121.5,31.2": longitude and then latitude from the library row.
		assertEquals("121.5,31.2", sent.getBody().split("§\\|")[3]);
		other.disconnect();
	}

	/** The room's message of that text long-pressed, and the menu's "set as notice". */
	void setToNotice(ChatRoomActivity room, String text) {
		// Once the text is among the room's messages, the loop below is sure to find its index.
		waitFor(() -> room.messages.stream().anyMatch(m -> ((ChatMessage) m).getContent().contains(text)));
		ListView messages = (ListView) room.findViewById(R.id.chatroom_listview);
		int at = 0;
		while (!((ChatMessage) room.messages.get(at)).getContent().contains(text))
			at++;
		// The adapter of a list with headers counts the headers too, so the message index is
		// shifted by their number.
		View row = messages.getAdapter().getView(at + messages.getHeaderViewsCount(), null, messages);
		((View) row.findViewById(R.id.textmsg).getParent()).performLongClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.forward_msg));
	}

	/** The group's settings (once its information has come), then its notices. */
	ChatRoomNoticeActivity openNotices(ChatRoomActivity room) {
		// The click is repeated inside the wait because earlier clicks start nothing; peek leaves
		// the started intent in place for next to take.
		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		ChatRoomSetActivity settings = next(room, ChatRoomSetActivity.class);
		click(settings, R.id.view_notice);
		return next(settings, ChatRoomNoticeActivity.class);
	}

	/** Members: the friends screen's group row, the member's groups, one's members with its owner first. */
	@Test
	public void myGroupsShowTheirMembers() throws Exception {
		MainActivity main = logInToChat("13900000032", "secret32", "小红");
		// The room is closed at once; only the group's existence matters here.
		openNewGroupRoom(main, "徒步群").finish();
		member("13900000033", "pw", "阿强");
		XMPPConnection friend = otherMember(memberNo("13900000033"), "pw", "阿强");
		// The friend joins under a room nickname, and that nickname is what the member list shows.
		new MultiUserChat(friend, XmppAppService.currentRoomJid).join("强哥");
		menu(main, R.id.menuWrite);
		FriendAddActivity friends = next(main, FriendAddActivity.class);
		((ListView) friends.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// The first row of the friends list opens the member's groups.
		MyGroupsActivity groups = next(friends, MyGroupsActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.listview_mygroup);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ChatRoomMembersActivity members = next(groups, ChatRoomMembersActivity.class);
		ListView rows = (ListView) members.findViewById(R.id.listview);
		// Two members are expected: the owner and the friend.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View owner = rows.getAdapter().getView(0, null, rows), other = rows.getAdapter().getView(1, null, rows);
		// The owner's row comes first and carries the owner label beside the name.
		assertEquals("小红 导游", text(owner, R.id.name) + " " + text(owner, R.id.txtOwner));
		assertEquals("强哥", text(other, R.id.name));
		friend.disconnect();
	}

	/** Quitting: a member leaves another's group from its settings; the chat server and the tab drop him. */
	@Test
	public void memberQuitsAGroup() throws Exception {
		MainActivity main = logInToChat("13900000034", "secret34", "小红");
		XMPPConnection other = otherMember("2000001", "pw", "王导");
		// Creating the room and submitting an empty form makes an instant MUC room, so the group
		// exists on the chat server before the app searches for it.
		MultiUserChat muc = new MultiUserChat(other, "海边游(77)@conference.localhost");
		muc.create("王导");
		muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		click(main, R.id.message_layout);
		menu(main, R.id.menuGroupList);
		GroupListActivity groups = next(main, GroupListActivity.class);
		// A search by part of the group's name.
		type(groups, R.id.txtGroupName, "海边");
		click(groups, R.id.imgSearchGroup);
		ListView found = (ListView) groups.findViewById(R.id.group_list_view);
		waitFor(() -> found.getAdapter().getCount() > 0);
		click(found.getAdapter().getView(0, null, found).findViewById(R.id.btnGroupList_joinGroup));
		((EditText) dialogView(R.id.nickname)).setText("小红红");
		// The nickname dialog is confirmed with its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The wait lasts until the message tab lists the joined group.
		waitFor(() -> joinedRow("海边游") >= 0);

		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		int row = joinedRow("海边游");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ChatRoomActivity room = next(main, ChatRoomActivity.class);
		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		ChatRoomSetActivity settings = next(room, ChatRoomSetActivity.class);
		// Quitting from settings, confirmed with the dialog's negative button.
		click(settings, R.id.exit_team);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The settings' result, handed back to the room, makes the room finish itself.
		returnResult(room, settings);
		assertTrue(room.isFinishing());
		assertEquals(-1, joinedRow("海边游"));
		// The room's members, written as JSON, are polled until the leaving account's JID is gone;
		// the lambda wraps checked exceptions because it cannot throw them.
		waitFor(() -> {
			try {
				return !Json.write(Xmpp.room("jid", "海边游(77)@conference.localhost").get("members")).contains("1000001@");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		other.disconnect();
	}

	/** Sharing: a public note's detail, its share screen, then to a friend and to a group; both get the note's card. */
	@Test
	public void shareANoteToAFriendAndAGroup() throws Exception {
		// A note by another member, with one photo fragment, gives the contacts tab's note list an
		// entry to open.
		Server.store.insert("travels", Json.obj("TravelsID", "3001", "MemberNo", "2001", "TravelsName", "东京三日", "TravelStatus", "0",
				"BeginTime", "2016-04-04", "PublishTime", "2016-04-04 10:00:00", "DestList", "东京", "ViewCount", "12"));
		Server.store.insert("fragments", Json.obj("FragmentID", "30011", "MemberNo", "2001", "TravelsID", "3001", "DestCode", "1301",
				"DestName", "东京", "PhotoTime", "2016-04-04 09:00:00", "photoWidth", "800", "photoHeight", "600", "Latitude", "35.7",
				"Longitude", "139.8", "PhotoPath", "http://images.travelapp.example/3001_s1.JPG"));
		MainActivity main = logInToChat("13900000035", "secret35", "小红");
		member("13900000036", "pw", "阿强");
		XMPPConnection friend = otherMember(memberNo("13900000036"), "pw", "阿强");
		// The friend adds the app user to his roster, so he shows up among the chat friends.
		friend.getRoster().createEntry("1000001@localhost", "小红", null);
		openNewGroupRoom(main, "东京团").finish();
		// The wait lasts until the friend's row is in the registry, which the share screen's rows
		// follow too.
		waitFor(() -> row(memberNo("13900000036") + "@") >= 0);
		// The collector is made before anything is shared, so the private card is caught.
		PacketCollector chats = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		MultiUserChat muc = new MultiUserChat(friend, XmppAppService.currentRoomJid);
		muc.join("阿强");

		click(main, R.id.contacts_layout);
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position;
		// page 0 holds the note list.
		ListView notes = ((PullDownListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.msg_viewPager + ":0")
				.getView().findViewById(R.id.pulldownlistview)).listView;
		// The list must hold more than its headers and footers, so at least one note.
		waitFor(() -> notes.getAdapter().getCount() > notes.getHeaderViewsCount() + notes.getFooterViewsCount());
		// The first item after the headers is the stored note.
		notes.performItemClick(null, notes.getHeaderViewsCount(), 0);
		YoujiDetailActivity detail = next(main, YoujiDetailActivity.class);
		ListView fragments = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> fragments.getAdapter() != null && fragments.getAdapter().getCount() > 2);
		click(detail, R.id.layoutShare);
		SendWBActivity send = next(detail, SendWBActivity.class);
		click(send, R.id.send_tuanyou);
		ShareToFriendsAndRoomActivity share = next(send, ShareToFriendsAndRoomActivity.class);
		// The expected start of the card: kind 03, the second field at 0, the note id, its first
		// photo's URL and its title; the text after the last separator is not checked.
		String card = "03§|0§|3001§|http://images.travelapp.example/3001_s1.JPG§|东京三日§|";
		// The registry index is used as the list position because the share screen follows the
		// registry's order.
		share.getListView().performItemClick(null, row(memberNo("13900000036") + "@"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// nextResult gives null after 5000 ms without a chat message, which fails the test.
		assertTrue(((Message) chats.nextResult(5000)).getBody().startsWith(card));
		share.getListView().performItemClick(null, row(XmppAppService.currentRoomJid), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Message got;
		do
			got = muc.nextMessage(5000);
		while (got.getBody() == null || !got.getBody().startsWith("03§|"));
		assertTrue(got.getBody().startsWith(card));
		friend.disconnect();
	}

	/** The row of the message tab (and of the share screen) whose JID begins so, or -1. */
	static int row(String jid) {
		for (int i = 0; i < ChatRoomRegistry.chatFriends.size(); i++)
			if (ChatRoomRegistry.chatFriends.get(i).getJid().startsWith(jid))
				return i;
		return -1;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String memberNo(String phone) {
		// The store's members row whose memberID is the login phone supplies the member number
		// used in JIDs and backend calls.
		return (String) Server.store.find("members", "memberID", phone).get("memberNo");
	}

	/** The notices of a room (by number) as the chat server keeps them. */
	static List<?> notices(String roomId) {
		try {
			// Rooms are looked up by "id"; when the notices value is not a list, an empty list is
			// returned, so waits read a size of 0 instead of failing.
			Object n = Xmpp.room("id", roomId).get("notices");
			return n instanceof List ? (List<?>) n : List.of();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
