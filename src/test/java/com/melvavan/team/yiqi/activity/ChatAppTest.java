package com.melvavan.team.yiqi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import backend.Xmpp;

/**
 * Base of the tests that chat: beside the backend stand-in, the chat server stand-in (prosody)
 * runs with a fresh store for each test, and the chat service that the app starts runs. For the
 * screens reached through a group chat: logInToChat, then openNewGroupRoom.
 */
public abstract class ChatAppTest extends AppTest {
	private ServiceController<XmppAppService> service;

	@Before
	public void startChatServer() throws Exception {
		Xmpp.start();
	}

	@After
	public void stopChatServer() {
		if (service != null)
			service.destroy();
		XmppConnectionHelper.getConnection().disconnect();
		ChatRoomRegistry.chatFriends.clear();
		ChatRoomRegistry.roomChats.clear();
		Xmpp.stop();
	}

	/**
	 * The app from its start with its chat service (which StartActivity starts), and a member (new,
	 * or made before as a guide, ...) logged in from the mine tab; the chat service has made his
	 * chat account (first log-in) and logged in to the chat server.
	 */
	protected MainActivity logInToChat(String phone, String password, String name) throws Exception {
		if (backend.Server.store.find("members", "memberID", phone) == null)
			member(phone, password, name);
		MainActivity main = startApp();
		service = Robolectric.buildService(XmppAppService.class).create();
		LoginWorldActivity login = openLogin(main);
		logIn(login, phone, password);
		waitFor(() -> XmppConnectionHelper.getConnection().isAuthenticated());
		View offer = dialogView(R.id.completeRegist);
		if (offer != null)
			click(offer);
		returnResult(main, login);
		return main;
	}

	/** Message tab, its menu's "create group", a new group of that name, then the group opened. */
	protected ChatRoomActivity openNewGroupRoom(MainActivity main, String name) {
		click(main, R.id.message_layout);
		menu(main, R.id.menuCreatGroup);
		CreateGroupActivity create = next(main, CreateGroupActivity.class);
		type(create, R.id.txtGroupName, name);
		click(create, R.id.btnCreateGroup);
		waitFor(create::isFinishing);
		returnResult(main, create);
		// the new group is joined and listed; tapping it opens the group
		waitFor(() -> joinedRow(name) >= 0);
		ListView list = (ListView) main.findViewById(R.id.friendroom_list);
		int row = joinedRow(name);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main, ChatRoomActivity.class);
	}

	/** The entry of the message tab's menu tapped. */
	protected void menu(MainActivity main, int entry) {
		click(main, R.id.friendroom_menu);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
	}

	/** Another member, with his chat account made and logged in through Smack (as his app would). */
	protected static XMPPConnection otherMember(String user, String password, String name) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false); // a connection a test leaves open must not come back into the next test's prosody
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		other.getAccountManager().createAccount(user, password, new java.util.HashMap<String, String>(java.util.Map.of("name", name)));
		other.login(user, password);
		return other;
	}

	/** The row of the message tab that shows the joined group of that name, or -1. */
	protected static int joinedRow(String name) {
		for (int i = 0; i < ChatRoomRegistry.chatFriends.size(); i++) {
			ChatFriend f = ChatRoomRegistry.chatFriends.get(i);
			if (f.getJid().startsWith(name + "(") && ChatRoomRegistry.roomChats.containsKey(f.getJid()))
				return i;
		}
		return -1;
	}
}
