package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.io.FileOutputStream;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** One-to-one chat and friends (#12 jobs 3 and 7), from the app's start, with a friend on his own chat client. */
public class FriendChatTest extends ChatAppTest {
	private XMPPConnection friend;
	private PacketCollector inbox;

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
		assertTrue(received().startsWith("01§|0§|你好[/f001]§|"));
		friend.getChatManager().createChat("1000001@localhost", null).sendMessage("01§|0§|明天见§|" + System.currentTimeMillis());
		waitFor(() -> chat.chatAdapter.getCount() == 2);

		click(chat, R.id.btnChat_add);
		GridView more = (GridView) chat.morePages.get(0);
		more.performItemClick(null, 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> chat.chatAdapter.getCount() == 3);
		String url = received().split("§\\|")[2];
		assertTrue(Server.store.files.containsKey(url.substring("http://images.travelapp.example".length()).replace("_s1", "_s2")));
		more.performItemClick(null, 2, 2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(received().startsWith("04§|0§|北京市东城区东长安街§|116.4074,39.9042§|"));

		click(chat.chatAdapter.getView(2, null, chat.messageList).findViewById(R.id.imgmsg));
		ChatPicShowActivity picture = next(chat, ChatPicShowActivity.class);
		click(picture, R.id.more);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_downlaod));
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, DatabaseHelper.getInstance(picture).query("select * from t_fragmentinfo where Longitude = 116.4074", null).getCount());
		click(chat, R.id.chat_back);

		click(main, R.id.setting_layout);
		click(main, R.id.button_logout);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> !XmppConnectionHelper.getConnection().isConnected());
		logIn(openLogin(main), "13900000011", "secret");
		ChatActivity again = openFriendChat(main);
		assertEquals(4, again.chatAdapter.getCount());
		assertEquals("IN", ((ChatMessage2) again.chatAdapter.getItem(1)).getDirection());
		friend.disconnect();
	}

	/** Blank text is not sent, nor anything while the chat server is out of reach; the box is emptied. */
	@Test
	public void chatRefusesBlankTextAndTellsWhenOffline() throws Exception {
		ChatActivity chat = openFriendChat(logInToChat("13900000013", "secret", "小红"));
		type(chat, R.id.formclient_text, "  ");
		click(chat, R.id.formclient_btsend);
		assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
		XmppConnectionHelper.getConnection().disconnect();
		type(chat, R.id.formclient_text, "你好");
		click(chat, R.id.formclient_btsend);
		assertEquals("当前网络不可用，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(chat, R.id.formclient_text));
		assertEquals(0, chat.chatAdapter.getCount());
		assertNull(inbox.pollResult());
		friend.disconnect();
	}

	/** The friend (1000002) asks to be friends; the message tab lists him, and a tap opens the chat with him. */
	private ChatActivity openFriendChat(MainActivity main) throws Exception {
		if (friend == null) {
			member("13900000012", "pw", "阿强");
			friend = otherMember("1000002", "pw", "阿强");
			inbox = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
			friend.getRoster().createEntry("1000001@localhost", "小红", null);
		}
		click(main, R.id.message_layout);
		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && "阿强".equals(((ChatFriend) list.getAdapter().getItem(1)).getNickName()));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return next(main, ChatActivity.class);
	}

	private String received() {
		return ((Message) inbox.nextResult(10000)).getBody();
	}

	private void answer(int button) {
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}
}
