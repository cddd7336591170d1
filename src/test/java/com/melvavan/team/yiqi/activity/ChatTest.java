package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.GroupInfo;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Xmpp;

/** The chat jobs, each from the app's start against the backend and chat server stand-ins. */
public class ChatTest extends ChatAppTest {

	/**
	 * The chat service: the first log-in makes the chat account, log-out leaves the chat server, the
	 * next log-in brings the messages sent meanwhile and re-joins the member's groups, and a network
	 * change reconnects.
	 */
	@Test
	public void chatServiceLogsInRejoinsAndReconnects() throws Exception {
		MainActivity main = logInToChat("13900000002", "secret2", "小红");
		openNewGroupRoom(main, "同游团").finish();
		click(main, R.id.setting_layout);
		click(main, R.id.button_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !XmppConnectionHelper.getConnection().isConnected());
		assertEquals(-1, joinedRow("同游团"));

		XMPPConnection friend = otherMember("2000001", "pw", "阿强");
		friend.getChatManager().createChat("1000001@localhost", null).sendMessage("01§|0§|你好§|1700000000000");
		logIn(openLogin(main), "13900000002", "secret2");
		waitFor(() -> XmppConnectionHelper.getConnection().isAuthenticated() && joinedRow("同游团") >= 0);
		waitFor(() -> XmppAppService.sharedPreferences.getInt("2000001@localhost1000001", 0) == 1);

		XmppConnectionHelper.getConnection().disconnect();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> XmppConnectionHelper.getConnection().isAuthenticated());
		friend.disconnect();
	}

	/**
	 * The message tab: the customer service first with its welcome message, a friend with his
	 * last message and unread count; the menu's entries open their screens.
	 */
	@Test
	public void messageTabListsServiceAndFriends() throws Exception {
		MainActivity main = logInToChat("13900000003", "secret3", "小红");
		member("13900000004", "pw", "阿强");
		XMPPConnection friend = otherMember("1000002", "pw", "阿强");
		friend.getRoster().createEntry("1000001@localhost", "小红", null);
		click(main, R.id.message_layout);
		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && "阿强".equals(((ChatFriend) list.getAdapter().getItem(1)).getNickName()));
		friend.getChatManager().createChat("1000001@localhost", null).sendMessage("01§|0§|明天见§|" + System.currentTimeMillis());
		waitFor(() -> String.valueOf(((ChatFriend) list.getAdapter().getItem(1)).getLastChatContent()).contains("明天见"));
		View service = list.getAdapter().getView(0, null, list), row = list.getAdapter().getView(1, null, list);
		assertEquals("旅行助手客服", ((TextView) service.findViewById(R.id.friend_room_name)).getText().toString());
		assertTrue(((TextView) service.findViewById(R.id.last_chat_content)).getText().toString().startsWith("欢迎您加入"));
		assertEquals("1", ((TextView) row.findViewById(R.id.friendroom_newmsg_count)).getText().toString());

		int[] entries = { R.id.menuGroupList, R.id.menuCreatGroup, R.id.menuAddFriend, R.id.menuWrite };
		Class<?>[] screens = { GroupListActivity.class, CreateGroupActivity.class, FriendAddSearchActivity.class, FriendAddActivity.class };
		for (int i = 0; i < entries.length; i++) {
			menu(main, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		friend.disconnect();
	}

	/**
	 * Groups: a member finds another member's group by a part of its name, as he types it and by
	 * the search button, each matching group once, and joins it under a nick.
	 */
	@Test
	public void searchAndJoinAGroup() throws Exception {
		MainActivity main = logInToChat("13900000007", "secret7", "小红");
		XMPPConnection other = otherMember("2000001", "pw", "王导");
		MultiUserChat muc = null;
		for (String name : new String[] { "大海团(76)", "海边营(78)", "海边游(77)" }) {
			muc = new MultiUserChat(other, name + "@conference.localhost");
			muc.create("王导");
			muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		}
		click(main, R.id.message_layout);
		menu(main, R.id.menuGroupList);
		GroupListActivity groups = next(main, GroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.group_list_view);
		type(groups, R.id.txtGroupName, "海");
		waitFor(() -> list.getAdapter().getCount() == 3);
		type(groups, R.id.txtGroupName, "海边");
		click(groups, R.id.imgSearchGroup);
		waitFor(() -> list.getAdapter().getCount() == 2);
		sleep(500);
		idle();
		assertEquals(2, list.getAdapter().getCount());
		int first = ((GroupInfo) list.getAdapter().getItem(0)).getName().equals("海边游(77)") ? 0 : 1;
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("海边游(77)", ((TextView) row.findViewById(R.id.txtGroupList_groupNickName)).getText().toString());
		click(row.findViewById(R.id.btnGroupList_joinGroup));
		((EditText) dialogView(R.id.nickname)).setText("小红红");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MultiUserChat joined = muc;
		waitFor(() -> joined.getOccupant("海边游(77)@conference.localhost/小红红") != null);
		assertTrue(joinedRow("海边游") >= 0);
		other.disconnect();
	}

	/** Room settings of the group's owner: a new name (its number stays), then dissolved, having no orders. */
	@Test
	public void ownerRenamesAndDissolvesTheGroup() throws Exception {
		ChatRoomActivity room = openNewGroupRoom(logInToChat("13900000008", "secret8", "小红"), "徒步群");
		String jid = XmppAppService.currentRoomJid;
		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		ChatRoomSetActivity settings = next(room, ChatRoomSetActivity.class);
		click(settings, R.id.change_teamname);
		((EditText) dialogView(R.id.name)).setText("山地群");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("山地群(1000002)", Xmpp.room("jid", jid).get("name"));
		click(settings, R.id.destroy_team);
		waitFor(() -> "确定解散该群吗?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1201, shadowOf(settings).getResultCode());
		assertNull(Xmpp.room("jid", jid));
	}

	/**
	 * Group chat: messages both ways, with the sender's nick and the server's friendUserId; the
	 * messages sent while the member was away (several a second) come once when he opens the group
	 * again, the older ones once by pull-down, from the server and then from the local record.
	 */
	@Test
	public void groupChat() throws Exception {
		MainActivity main = logInToChat("13900000006", "secret6", "小红");
		ChatRoomActivity room = openNewGroupRoom(main, "徒步群");
		assertEquals("1000001001", ChatRoomActivity.currentRoom.getRoomId());
		XMPPConnection friend = otherMember("2000001", "pw", "阿强");
		MultiUserChat muc = new MultiUserChat(friend, XmppAppService.currentRoomJid);
		muc.join("阿强");
		muc.sendMessage("01§|0§|大家好§|" + System.currentTimeMillis());
		waitFor(() -> room.messages.size() > 0);
		ChatMessage hello = (ChatMessage) room.messages.get(0);
		assertEquals("阿强", hello.getSenderName());
		assertEquals("2000001", hello.getFriendUserName());
		assertEquals("IN", hello.getDirection());
		type(room, R.id.chatroom_text, "你们好");
		click(room, R.id.chatroom_btsend);
		Message mine;
		do
			mine = muc.nextMessage(5000);
		while (mine.getBody() == null || !mine.getBody().contains("你们好"));
		assertEquals("1000001", mine.getProperty("friendUserId"));

		click(room, R.id.chatroom_back);
		List<String> all = new ArrayList<>(List.of("大家好", "你们好"));
		for (int i = 1; i <= 25; i++) {
			muc.sendMessage("01§|0§|第" + i + "张§|" + System.currentTimeMillis());
			all.add("第" + i + "张");
			sleep(150);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> ChatRoomRegistry.chatFriends.stream().anyMatch(f -> f.getJid().startsWith("徒步群(") && f.getUnreadCount() == 25));
		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		for (int i = 0; i < ChatRoomRegistry.chatFriends.size(); i++)
			if (ChatRoomRegistry.chatFriends.get(i).getJid().startsWith("徒步群("))
				list.performItemClick(null, i, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ChatRoomActivity again = next(main, ChatRoomActivity.class);
		// the group asks the server for what it missed two seconds after it opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> again.retryCount == 20);
		assertEquals(all.subList(7, 27), shown(again));
		again.onRefresh();
		waitFor(() -> shown(again).contains("大家好"));
		assertEquals(all, shown(again));
		again.onRefresh();
		idle();
		assertEquals(all, shown(again));
		friend.disconnect();
	}

	/** The texts of a group's shown messages, in order. */
	private static List<String> shown(ChatRoomActivity room) {
		List<String> texts = new ArrayList<>();
		for (Object m : room.messages)
			texts.add(((ChatMessage) m).getContent().split("§\\|")[2]);
		return texts;
	}
}
