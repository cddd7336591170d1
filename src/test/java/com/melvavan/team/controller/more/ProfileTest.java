package com.melvavan.team.controller.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.myset.NewmsgSettingsActivity;
import com.melvavan.team.controller.myset.SetAPPInfoActivity;
import com.melvavan.team.controller.myset.SetSNSActivity;
import com.melvavan.team.controller.shopping_goods.ShopCustomOrderFragmentActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import org.junit.Test;

import backend.Json;
import backend.Server;

/** The member's own side, each job from the app's start against the backend stand-in. */
public class ProfileTest extends AppTest {

	/** A member's start, logged in from an earlier run, on the "mine" tab. */
	MainActivity mineTab(String memberID, String name) throws Exception {
		member(memberID, "secret1", name);
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", memberID);
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		click(main, R.id.setting_layout);
		return main;
	}

	private void opens(MainActivity main, int entry, Class<?> screen) {
		assertEquals(View.VISIBLE, main.findViewById(entry).getVisibility());
		click(main, entry);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void theMineTabOpensTheMembersAndTheGuidesEntries() throws Exception {
		MainActivity main = mineTab("13800000021", "小周");
		assertEquals("小周", text(main, R.id.user_name));
		opens(main, R.id.my_infoitem, MemberinfoActivity.class);
		opens(main, R.id.my_orderList, ShopCustomOrderFragmentActivity.class);
		opens(main, R.id.guideorderList, CustomOrderListActivity.class);
		opens(main, R.id.newmsg_prompt, NewmsgSettingsActivity.class);
		opens(main, R.id.my_tell_friends, AcceptFriendsMainActivity.class);
		opens(main, R.id.my_app_use_guide, FeatureGuideActivity.class);
		opens(main, R.id.more_about_laoma, SetAPPInfoActivity.class);
		click(main, R.id.my_feedback);
		assertTrue(broadcast("CHAT_MY_FEEDBACK"));
		assertEquals(View.GONE, main.findViewById(R.id.more_set_sns).getVisibility());

		// the guide audit passed meanwhile: the apply entry turns the menu into the guide's
		guide("13800000021");
		click(main, R.id.guide_application);
		waitFor(() -> main.findViewById(R.id.guide_application).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.my_orderList).getVisibility());
		opens(main, R.id.more_upload_queue, UploadQueueActivity.class);
		opens(main, R.id.more_set_sns, SetSNSActivity.class);
	}

	/** An approved guide, as the guide audit leaves it. */
	static void guide(String memberID) {
		Server.store.insert("guides", Json.obj("MemberNo", Server.store.find("members", "memberID", memberID).get("memberNo"),
				"AuditStatus", "2", "InviteCode", "Y" + memberID.substring(7), "TourGuideNo", "1234-" + memberID.substring(5)));
	}
}
