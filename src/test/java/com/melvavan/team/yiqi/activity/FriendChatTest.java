/*
 * Tests one-to-one chat against a running chat server, with the app's member logged in through
 * logInToChat and a second member on his own Smack connection held in the friend field.
 * openFriendChat sets that friend up once per test: it registers him, opens an inbox collector for
 * chat messages and adds the app's member to his roster, then taps his row on the message tab.
 * received reads the next message body from that inbox, and answer taps a dialog button between
 * looper idles. The After hook disconnects the friend so his session does not carry into the next
 * test.
 */
package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.more.MemberinfoActivity;
import com.melvavan.team.controller.more.ModifyNickNameActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

/**
 * One-to-one chat and friends (with another member's home page), and the
 * chat account's name after a nickname change, from the app's start, with the other member
 * on his own chat client.
 */
public class FriendChatTest extends ChatAppTest {
	/**
	 * Null until a test or openFriendChat connects the other member; openFriendChat only builds
	 * him while this is still null, so a test that connects him itself skips that setup.
	 */
	private XMPPConnection friend;
	/**
	 * Collects chat-type messages that reach the friend; it is only set inside openFriendChat's
	 * setup, so it stays null in tests that connect the friend themselves first.
	 */
	private PacketCollector inbox;

	@After
	public void friendLeaves() {
		if (friend != null)
			friend.disconnect();
	}

	/**
	 * Text with emoji both ways, a camera photo (uploaded to the image store) and the location; the
	 * photo opens in the viewer, which saves it to the album; the next log-in shows the history.
	 */
	@Test
	public void chatWithAFriend() throws Exception {
		MainActivity main = logInToChat("13900000011", "secret", "小红");
		ChatActivity chat = openFriendChat(main);
		type(chat, R.id.formclient_text, "你好[/f001]");
		click(chat, R.id.formclient_btsend);
		// Message bodies are §|-separated: a leading code (01 for text here, 04 for the location
		// below), a 0 field, the content, then further fields such as a time in milliseconds or
		// coordinates.
		assertTrue(received().startsWith("01§|0§|你好[/f001]§|"));
		friend.getChatManager().createChat("1000001@localhost", null).sendMessage("01§|0§|明天见[/f002]§|" + System.currentTimeMillis());
		// A count of 2 means the sent text and the friend's reply are both listed; the reply's
		// [/f002] code must be rendered as exactly one ImageSpan.
		waitFor(() -> chat.chatAdapter.getCount() == 2);
		TextView got = (TextView) chat.chatAdapter.getView(1, null, chat.messageList).findViewById(R.id.textmsg);
		assertEquals(1, ((Spanned) got.getText()).getSpans(0, got.length(), ImageSpan.class).length);

		click(chat, R.id.btnChat_add);
		// morePages holds the attachment panel's grids; in the first grid, position 0 opens the
		// gallery, position 1 the camera and position 2 the location.
		GridView more = (GridView) chat.morePages.get(0);
		more.performItemClick(null, 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// The camera is simulated by writing a 640x480 JPEG to the EXTRA_OUTPUT path the app
		// supplied, then delivering RESULT_OK with no data intent.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> chat.chatAdapter.getCount() == 3);
		// The third field of the image message is its URL; the file store must hold that path with
		// the host prefix removed and _s1 swapped for _s2.
		String url = received().split("§\\|")[2];
		assertTrue(Server.store.files.containsKey(url.substring("http://images.travelapp.example".length()).replace("_s1", "_s2")));
		more.performItemClick(null, 2, 2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The location message carries the address and then longitude,latitude; the same longitude
		// is looked up in t_fragmentinfo after saving, and the latitude is checked as the map
		// screen's extra.
		assertTrue(received().startsWith("04§|0§|北京市东城区东长安街§|116.4074,39.9042§|"));

		click(chat.chatAdapter.getView(2, null, chat.messageList).findViewById(R.id.imgmsg));
		ChatPicShowActivity picture = next(chat, ChatPicShowActivity.class);
		click(picture, R.id.more);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_downlaod));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving to the album must write exactly one t_fragmentinfo row carrying the photo's
		// longitude.
		assertEquals(1, DatabaseHelper.getInstance(picture).query("select * from t_fragmentinfo where Longitude = 116.4074", null).getCount());
		click(picture, R.id.more);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.map_location));
		assertEquals(39.9042, shadowOf(picture).getNextStartedActivity().getDoubleExtra("latitude", 0), 0);
		click(chat, R.id.chat_back);

		click(main, R.id.setting_layout);
		click(main, R.id.button_logout);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> !XmppConnectionHelper.getConnection().isConnected());
		logIn(openLogin(main), "13900000011", "secret");
		ChatActivity again = openFriendChat(main);
		// After logging out and back in, the chat is rebuilt from history: four messages (text,
		// reply, photo, location), with the friend's reply second and marked IN.
		assertEquals(4, again.chatAdapter.getCount());
		assertEquals("IN", ((ChatMessage2) again.chatAdapter.getItem(1)).getDirection());
	}

	/**
	 * Friends: a member finds another by name among strangers and asks him; he accepts, and is
	 * listed among friends; on his home page (profile, notes) the member chats with him, then
	 * deletes him, and the search shows him as a stranger again.
	 */
	@Test
	public void findAddAndDeleteAFriend() throws Exception {
		MainActivity main = logInToChat("13900000014", "secret", "小红");
		member("13900000015", "pw", "阿强");
		friend = otherMember("1000002", "pw", "阿强");
		// This travel row, owned by member 1000002, is what the home page later counts when
		// textYJNum shows 1.
		Server.store.insert("travels", Json.obj("TravelsID", "7001", "MemberNo", "1000002", "TravelsName", "长城一日", "TravelStatus", "0",
				"TravelsTime", "1", "PublishTime", "2026-12-01 10:00:00", "DestList", "北京", "TravelsCoverPhoto", ""));
		click(main, R.id.message_layout);
		menu(main, R.id.menuAddFriend);
		FriendAddSearchActivity search = next(main, FriendAddSearchActivity.class);
		type(search, R.id.search_text, "阿强");
		click(search, R.id.search);
		waitFor(() -> search.friendAdapter.getCount() == 2);
		// Item 0 of the search adapter is a section heading string, not a member: 陌生人 before the
		// friend request and 我的好友 once it has been sent.
		assertEquals("陌生人", search.friendAdapter.getItem(0));
		View row = search.friendAdapter.getView(1, null, search.listView);
		click(row.findViewById(R.id.btnAddOrRemoveFriend));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我的好友", search.friendAdapter.getItem(0));
		// his app accepts, and asks back
		friend.getRoster().createEntry("1000001@localhost", "小红", null);
		// The roster entry becomes both only after each side has subscribed to the other, which
		// needs the friend's createEntry above.
		waitFor(() -> XmppConnectionHelper.getConnection().getRoster().getEntry("1000002@localhost").getType() == RosterPacket.ItemType.both);
		menu(main, R.id.menuWrite);
		FriendAddActivity friends = next(main, FriendAddActivity.class);
		type(friends, R.id.search_text, "阿");
		assertEquals(List.of("阿强"), friends.displayList.stream().map(ChatFriend::getNickName).collect(Collectors.toList()));
		type(friends, R.id.search_text, "");
		((ListView) friends.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals(MyGroupsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

		click(search.friendAdapter.getView(1, null, search.listView).findViewById(R.id.headimage));
		UserHomeActivity home = next(search, UserHomeActivity.class);
		waitFor(() -> "阿强".equals(text(home, R.id.textName)) && "1".equals(text(home, R.id.textYJNum)));
		click(home, R.id.bt_chat);
		assertEquals("1000002@localhost", next(home, ChatActivity.class).getIntent().getStringExtra("FRIENDID"));
		click(home, R.id.buttonDelFrd);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		click(home, R.id.back);
		// returnResult hands the home page's result back to the search screen, which switches its
		// heading to 陌生人 without a new search.
		returnResult(search, home);
		assertEquals("陌生人", search.friendAdapter.getItem(0));
		waitFor(() -> XmppConnectionHelper.getConnection().getRoster().getEntry("1000002@localhost") == null);
		click(search, R.id.search);
		waitFor(() -> search.friendAdapter.getCount() == 2 && "陌生人".equals(search.friendAdapter.getItem(0)));
	}

	/**
	 * The search refuses an empty word, and lists one who shares a group with the member but is no
	 * friend yet among 群好友: a tap on him asks to add him first.
	 */
	@Test
	public void searchRefusesAnEmptyWordAndTellsGroupFriends() throws Exception {
		MainActivity main = logInToChat("13900000017", "secret", "小红");
		member("13900000018", "pw", "王导");
		friend = otherMember("1000002", "pw", "王导");
		MultiUserChat muc = new MultiUserChat(friend, "海边游(77)@conference.localhost");
		muc.create("王导");
		muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		// The friend creates a group and grants membership to the app member's chat JID, so the
		// two share a group without being roster friends.
		muc.grantMembership("1000001@localhost");
		click(main, R.id.message_layout);
		menu(main, R.id.menuAddFriend);
		FriendAddSearchActivity search = next(main, FriendAddSearchActivity.class);
		click(search, R.id.search);
		// With the search box untouched, the search is refused with a toast and no list is loaded.
		assertEquals("查找的关键词不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_text, "王导");
		click(search, R.id.search);
		waitFor(() -> search.friendAdapter.getCount() == 2);
		assertEquals("群好友", search.friendAdapter.getItem(0));
		search.listView.performItemClick(null, 2, 2);
		assertEquals("【王导】还不是您的好友，请先添加为好友！\n确定要添加好友吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** On a stranger's home page, chat asks him to be a friend first, then opens the chat with him. */
	@Test
	public void chatWithAStrangerAsksHimFirst() throws Exception {
		MainActivity main = logInToChat("13900000019", "secret", "小红");
		member("13900000020", "pw", "阿强");
		friend = otherMember("1000002", "pw", "阿强");
		// Collects every presence packet the friend receives; the loop below skips any that are
		// not a subscribe request, such as availability updates.
		PacketCollector requests = friend.createPacketCollector(new PacketTypeFilter(Presence.class));
		click(main, R.id.message_layout);
		menu(main, R.id.menuAddFriend);
		FriendAddSearchActivity search = next(main, FriendAddSearchActivity.class);
		type(search, R.id.search_text, "阿强");
		click(search, R.id.search);
		waitFor(() -> search.friendAdapter.getCount() == 2);
		click(search.friendAdapter.getView(1, null, search.listView).findViewById(R.id.headimage));
		UserHomeActivity home = next(search, UserHomeActivity.class);
		waitFor(() -> "阿强".equals(text(home, R.id.textName)));
		click(home, R.id.bt_chat);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("1000002@localhost", next(home, ChatActivity.class).getIntent().getStringExtra("FRIENDID"));
		Presence request;
		do
			request = (Presence) requests.nextResult(5000);
		while (request.getType() != Presence.Type.subscribe);
		// The chat opens at once, but the friend must also have received a subscribe presence from
		// the app's member.
		assertEquals("1000001@localhost", request.getFrom());
		click(home, R.id.back);
		returnResult(search, home);
		// The search screen now heads the member as 我的好友, because the request was sent from his
		// home page.
		assertEquals("我的好友", search.friendAdapter.getItem(0));
	}

	/** A new nickname is the member's chat account's name too, which other members' apps ask the backend for. */
	@Test
	public void aNewNicknameIsTheChatAccountsName() throws Exception {
		MainActivity main = logInToChat("13900000016", "secret", "小红");
		click(main, R.id.setting_layout);
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);
		click(info, R.id.infoitem_button_nickname);
		ModifyNickNameActivity nick = next(info, ModifyNickNameActivity.class);
		type(nick, R.id.et_nickname, "红红");
		click(nick, R.id.sure);
		waitFor(nick::isFinishing);
		// Reads the nickname back over HTTP from the backend for user 1000001, the chat account
		// made for this test's member, so the change must have reached the backend and not only
		// the screen.
		try (InputStream in = new URL("http://app.travel-service.example/Openfire_getUserNick.do?userid=1000001").openStream()) {
			assertEquals("{\"nickname\":\"红红\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The friend's home page from the chat: its chat button goes back to the chat; deleting him closes the chat too. */
	@Test
	public void theFriendsHomePageFromTheChat() throws Exception {
		ChatActivity chat = openFriendChat(logInToChat("13900000021", "secret", "小红"));
		click(chat, R.id.more);
		UserHomeActivity home = next(chat, UserHomeActivity.class);
		waitFor(() -> "阿强".equals(text(home, R.id.textName)));
		click(home, R.id.bt_chat);
		// Opened from the chat, the home page's chat button only finishes the home page, and the
		// chat stays open.
		assertTrue(home.isFinishing());
		returnResult(chat, home);
		assertFalse(chat.isFinishing());
		click(chat, R.id.more);
		UserHomeActivity again = next(chat, UserHomeActivity.class);
		click(again, R.id.buttonDelFrd);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		click(again, R.id.back);
		returnResult(chat, again);
		// Deleting the friend makes the result returned to the chat finish the chat as well.
		assertTrue(chat.isFinishing());
	}

	/** The mine tab's feedback opens the chat with the customer service, as feedback. */
	@Test
	public void feedbackGoesToTheCustomerService() throws Exception {
		MainActivity main = logInToChat("13900000022", "secret", "小红");
		click(main, R.id.message_layout);
		click(main, R.id.setting_layout);
		click(main, R.id.my_feedback);
		ChatActivity chat = next(main, ChatActivity.class);
		// 1000000 is the customer service's chat account, distinct from the member's 1000001 and
		// the friend's 1000002.
		assertEquals("1000000@localhost", chat.getIntent().getStringExtra("FRIENDID"));
		assertEquals("向 旅行助手客服 反馈", text(chat, R.id.chat_name));
	}

	/** A chat opens with its last 20 messages; a pull-down brings the older ones. */
	@Test
	public void olderMessagesByPullDown() throws Exception {
		MainActivity main = logInToChat("13900000023", "secret", "小红");
		member("13900000012", "pw", "阿强");
		friend = otherMember("1000002", "pw", "阿强");
		friend.getRoster().createEntry("1000001@localhost", "小红", null);
		for (int i = 1; i <= 22; i++)
			friend.getChatManager().createChat("1000001@localhost", null).sendMessage("01§|0§|第" + i + "条§|" + System.currentTimeMillis());
		// The counter in sharedPreferences, keyed by the friend's JID followed by the member's id,
		// reaching 22 shows that the service has stored every message before the chat opens.
		waitFor(() -> XmppAppService.sharedPreferences.getInt("1000002@localhost1000001", 0) == 22);
		// friend is already set, so openFriendChat skips its setup and inbox stays null, which
		// this test never reads.
		ChatActivity again = openFriendChat(main);
		// The chat shows only the latest 20 of the 22; one pull-down loads the remaining 2 and
		// puts 第1条 first.
		assertEquals(20, again.chatAdapter.getCount());
		again.onRefresh();
		idle();
		assertEquals(22, again.chatAdapter.getCount());
		assertTrue(((ChatMessage2) again.chatAdapter.getItem(0)).getContent().startsWith("01§|0§|第1条§|"));
	}

	/** A gallery photo that the album has no place for goes without one; its viewer says so. */
	@Test
	public void aGalleryPhotoWithoutAPlace() throws Exception {
		ChatActivity chat = openFriendChat(logInToChat("13900000024", "secret", "小红"));
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri picked = Uri.parse("content://gallery/images/1");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN));
		row.setResults(new Object[][] { { photo.getPath(), "" + System.currentTimeMillis() } });
		// The gallery result is a content URI whose cursor row gives the file path and a date
		// taken; the photo has no location, so the image message's fourth field is 0.0,0.0.
		shadowOf(chat.getContentResolver()).setCursor(picked, row);
		click(chat, R.id.btnChat_add);
		((GridView) chat.morePages.get(0)).performItemClick(null, 0, 0);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> chat.chatAdapter.getCount() == 1);
		assertEquals("0.0,0.0", received().split("§\\|")[3]);
		click(chat.chatAdapter.getView(0, null, chat.messageList).findViewById(R.id.imgmsg));
		ChatPicShowActivity picture = next(chat, ChatPicShowActivity.class);
		click(picture, R.id.more);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.map_location));
		assertEquals("没有定位数据", ShadowToast.getTextOfLatestToast());
	}

	/** A gallery photo whose media row has no date taken is not sent; the chat says so. */
	@Test
	public void aGalleryPhotoWithoutADateTaken() throws Exception {
		ChatActivity chat = openFriendChat(logInToChat("13900000025", "secret", "小红"));
		Uri picked = Uri.parse("content://gallery/images/2");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN));
		// A null DATE_TAKEN makes the send fail with a toast and leaves the chat empty.
		row.setResults(new Object[][] { { "/sdcard/DCIM/IMG_2.jpg", null } });
		shadowOf(chat.getContentResolver()).setCursor(picked, row);
		click(chat, R.id.btnChat_add);
		((GridView) chat.morePages.get(0)).performItemClick(null, 0, 0);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> "发送图片失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, chat.chatAdapter.getCount());
	}

	/** Blank text is not sent, nor anything while the chat server is out of reach; the box is emptied. */
	@Test
	public void chatRefusesBlankTextAndTellsWhenOffline() throws Exception {
		ChatActivity chat = openFriendChat(logInToChat("13900000013", "secret", "小红"));
		type(chat, R.id.formclient_text, "  ");
		click(chat, R.id.formclient_btsend);
		assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
		// Disconnecting with the chat open makes the next send fail with the network toast; the
		// box is still emptied, and inbox.pollResult stays null because nothing reached the
		// friend.
		XmppConnectionHelper.getConnection().disconnect();
		type(chat, R.id.formclient_text, "你好");
		click(chat, R.id.formclient_btsend);
		assertEquals("当前网络不可用，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(chat, R.id.formclient_text));
		assertEquals(0, chat.chatAdapter.getCount());
		assertNull(inbox.pollResult());
	}

	/** The friend (1000002) asks to be friends; the message tab lists him, and a tap opens the chat with him. */
	private ChatActivity openFriendChat(MainActivity main) throws Exception {
		// This setup runs only when no friend is connected yet, so a test can connect him its own
		// way first; inbox is created only here.
		if (friend == null) {
			member("13900000012", "pw", "阿强");
			friend = otherMember("1000002", "pw", "阿强");
			inbox = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
			friend.getRoster().createEntry("1000001@localhost", "小红", null);
		}
		click(main, R.id.message_layout);
		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		// The row appears only once the roster subscription from the friend reaches the app, hence
		// the wait before looking it up.
		waitFor(() -> row(list, "阿强") >= 0);
		int row = row(list, "阿强");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next(main, ChatActivity.class);
	}

	/** The row of the message tab that shows the friend of that name, or -1 (the roster gives no order). */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((ChatFriend) list.getAdapter().getItem(i)).getNickName()))
				return i;
		return -1;
	}

	private String received() {
		// Waits up to 10 seconds for the friend's next chat message and returns its body;
		// nextResult gives null on timeout, so a missing message fails the test with a
		// NullPointerException.
		return ((Message) inbox.nextResult(10000)).getBody();
	}

	private void answer(int button) {
		// Idling first lets the dialog show before its button is looked up, and idling afterwards
		// runs what the click posted.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}
}
