/*
 * Opens a seeded note from the home tab's hot list and taps its follow button, with the note's
 * author logged into chat on his own connection. It checks that the button turns from "关注" to "对话"
 * once the roster holds the author, and that a second tap opens a chat whose FRIENDID is his
 * address.
 */
package com.melvavan.team.controller.youji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.activity.ChatAppTest;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

/** A note's author asked to be a friend from the note (through the chat service), then a chat with him. */
public class NoteFriendTest extends ChatAppTest {

	@Test
	public void followANotesAuthorThenChat() throws Exception {
		// The note's member number 1000002 is the chat user whose roster entry is checked below.
		NotesTest.note("3001", "1000002", "东京三日", "1301", "东京", "2016-04-04", 12);
		MainActivity main = logInToChat("13900000032", "secret", "小红");
		member("13900000031", "pw", "阿明");
		XMPPConnection author = otherMember("1000002", "pw", "阿明");
		// The header count is added so that position 0 of the adapter's own rows, the single
		// seeded note, is clicked.
		NotesTest.list(main, 0).performItemClick(null, NotesTest.list(main, 0).getHeaderViewsCount(), 0);
		YoujiDetailActivity detail = next(main, YoujiDetailActivity.class);
		waitFor(() -> detail.headerView.getVisibility() == View.VISIBLE);
		assertEquals("关注", text(detail, R.id.textChat));
		click(detail, R.id.chat_div);
		waitFor(() -> "对话".equals(text(detail, R.id.textChat)));
		assertNotNull(XmppConnectionHelper.getConnection().getRoster().getEntry("1000002@localhost"));
		click(detail, R.id.chat_div);
		assertEquals("1000002@localhost", next(detail, ChatActivity.class).getIntent().getStringExtra("FRIENDID"));
		// The author's connection is closed here, so that it does not outlive the test.
		author.disconnect();
	}
}
