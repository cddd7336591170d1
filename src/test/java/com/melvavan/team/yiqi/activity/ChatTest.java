package com.melvavan.team.yiqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.junit.Test;

/** The chat jobs (#12), each from the app's start against the backend and chat server stand-ins. */
public class ChatTest extends ChatAppTest {

	@Test
	public void createAGroupAndOpenIt() throws Exception {
		MainActivity main = logInToChat("13900000001", "secret1", "小明");
		ChatRoomActivity room = openNewGroupRoom(main, "旅行团");
		assertTrue(ChatRoomActivity.currentRoom.getJid().startsWith("旅行团("));
		assertEquals("1", ChatRoomActivity.currentRoom.getRoomId());
	}
}
