package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.XMPPConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat jobs (#12), each from the app's start against the backend and chat server stand-ins. */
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

	@Test
	public void createAGroupAndOpenIt() throws Exception {
		MainActivity main = logInToChat("13900000001", "secret1", "小明");
		ChatRoomActivity room = openNewGroupRoom(main, "旅行团");
		assertTrue(ChatRoomActivity.currentRoom.getJid().startsWith("旅行团("));
		assertEquals("1000001001", ChatRoomActivity.currentRoom.getRoomId());
	}
}
