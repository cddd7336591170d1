package com.melvavan.team.controller.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.activity.ChatAppTest;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.Map;

import org.junit.Test;

import backend.Server;

/** Chat with a guide from the guide's public page, against the chat server stand-in. */
public class GuideChatTest extends ChatAppTest {

	@Test
	public void chatWithAGuideFromThePublicPage() throws Exception {
		Map<String, Object> g = GuideAppTest.guide("13900000031", "王导", "1", "1980-05-01", "300", "1209", "北京");
		MainActivity main = logInToChat("13800000031", "secret", "游客乙");
		AppSession.user.getSearchParams();
		AppSession.user.putSearchParam("citiCode", "1209");
		click(main, R.id.news_layout);
		ListView list = GuideAppTest.list(main);
		waitFor(() -> GuideAppTest.guides(list) == 1);
		list.performItemClick(null, 1, 1);
		GuideCenterCustomActivity center = next(main, GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textName).equals("王导"));
		// a tap adds the guide to the member's roster; the page then asks the roster again, which may
		// not have the chat server's news of it yet: then the member taps once more
		String jid = g.get("MemberNo") + "@" + XmppConnectionHelper.serverName;
		click(center, R.id.layoutChat);
		waitFor(() -> XmppConnectionHelper.getConnection().getRoster().getEntry(jid) != null);
		if (!text(center, R.id.textChat).equals("对话"))
			click(center, R.id.layoutChat);
		waitFor(() -> text(center, R.id.textChat).equals("对话"));
		click(center, R.id.layoutChat);
		ChatActivity chat = next(center, ChatActivity.class);
		assertEquals(jid, chat.getIntent().getStringExtra("FRIENDID"));
		waitFor(() -> Server.store.find("guideChats", "tourguideMemberNo", g.get("MemberNo")) != null);
		assertNotNull(Server.store.find("guideChats", "memberNo", AppSession.user.getMemberNo()));
	}
}
