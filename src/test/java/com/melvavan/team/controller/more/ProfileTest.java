package com.melvavan.team.controller.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;
import backend.Store;

/** The member's own side, each job from the app's start against the backend stand-in. */
public class ProfileTest extends AppTest {

	/** A member's start (null: the same one again), logged in from an earlier run, on the "mine" tab. */
	MainActivity mineTab(String memberID, String name) throws Exception {
		if (memberID != null) {
			member(memberID, "secret1", name);
			PrefsStore.put("isLogin", true);
			PrefsStore.put("memberID", memberID);
		}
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

	@Test
	public void editTheProfileShowsOnReturnAndOnTheNextStart() throws Exception {
		MainActivity main = mineTab("13800000022", "小吴");
		Server.store.find("members", "memberID", "13800000022").put("mobilePhone", "");
		AppSession.user.setMobilePhone("");
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);

		click(info, R.id.infoitem_button_nickname);
		ModifyNickNameActivity nick = next(info, ModifyNickNameActivity.class);
		type(nick, R.id.et_nickname, "吴同学");
		click(nick, R.id.sure);
		waitFor(nick::isFinishing);
		returnResult(info, nick);
		assertEquals("吴同学", text(info, R.id.more_nickname));

		click(info, R.id.infoitem_button_sex);
		ModifySexActivity sex = next(info, ModifySexActivity.class);
		((RadioGroup) sex.findViewById(R.id.radioGroupSex)).check(R.id.radioWoman);
		click(sex, R.id.layoutSubmit);
		waitFor(sex::isFinishing);
		returnResult(info, sex);
		assertEquals("0", text(info, R.id.more_sex));

		click(info, R.id.infoitem_button_mobile);
		BindingMobileActivity mobile = next(info, BindingMobileActivity.class);
		type(mobile, R.id.et_mobile, "13900000022");
		click(mobile, R.id.button_sendvalidatecode);
		waitFor(mobile.bindButton::isEnabled);
		type(mobile, R.id.et_validatecode, Server.smsCode("13900000022"));
		click(mobile, R.id.button_bindingmobile);
		waitFor(mobile::isFinishing);
		returnResult(info, mobile);
		assertEquals("13900000022", text(info, R.id.more_mobile));

		click(info, R.id.infoitem_button_email);
		BindingEmailActivity email = next(info, BindingEmailActivity.class);
		type(email, R.id.et_email, "wu@example.com");
		click(email, R.id.sure);
		waitFor(email::isFinishing);
		returnResult(info, email);
		assertEquals("wu@example.com", text(info, R.id.more_email));

		click(info, R.id.infoitem_button_password);
		ModifyPasswordActivity password = next(info, ModifyPasswordActivity.class);
		type(password, R.id.et_new_password, "newpass22");
		type(password, R.id.et_new_password2, "newpass22");
		click(password, R.id.sure);
		waitFor(password::isFinishing);

		click(info, R.id.back);
		returnResult(main, info);
		assertEquals("吴同学", text(main, R.id.user_name));

		// the next start: the member logs in again with what the server kept
		AppSession.initUser();
		MainActivity again = mineTab(null, null);
		assertEquals("吴同学", text(again, R.id.user_name));
		click(again, R.id.my_infoitem);
		MemberinfoActivity shown = next(again, MemberinfoActivity.class);
		assertEquals("0", text(shown, R.id.more_sex));
		assertEquals("13900000022", text(shown, R.id.more_mobile));
		assertEquals("wu@example.com", text(shown, R.id.more_email));
		assertEquals("newpass22", AppSession.user.getMemberPwd());
	}

	/** A gallery picture, cropped, goes up as the head image; then one of the system heads. */
	@Test
	public void headImageFromTheGalleryAndFromTheSystemHeads() throws Exception {
		MainActivity main = mineTab("13800000023", "小郑");
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);
		click(info, R.id.infoitem_button_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(info.getCacheDir(), "picture.jpg");
		Files.write(picture.toPath(), Server.store.files.get("/headimg/system/2.png"));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> AppSession.user.getMemberPhoto().equals(info.tempImageUri.toString()));
		String uploaded = Store.text(Server.store.find("members", "memberID", "13800000023"), "memberPhoto");
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Server.store.files.get(uploaded.replace("http://img.journeyco.example", "")));

		click(info, R.id.infoitem_button_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ModifyHeadimgActivity heads = next(info, ModifyHeadimgActivity.class);
		GridView grid = (GridView) heads.findViewById(R.id.gv_headimg);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		click(heads, R.id.sure);
		waitFor(heads::isFinishing);
		returnResult(info, heads);
		String head = "http://img.journeyco.example/headimg/system/1.png";
		assertEquals(head, AppSession.user.getMemberPhoto());
		assertEquals(head, Server.store.find("members", "memberID", "13800000023").get("memberPhoto"));
		waitFor(() -> Arrays.equals(read(info.headImagePath), Server.store.files.get("/headimg/system/1.png")));
	}

	/** The server's refusals and the checks the screens make before they ask it. */
	@Test
	public void aTakenNicknameAWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
		member("13800000025", "secret5", "阿大");
		MainActivity main = mineTab("13800000024", "阿二");
		Server.store.find("members", "memberID", "13800000024").put("mobilePhone", "");
		AppSession.user.setMobilePhone("");
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);

		click(info, R.id.infoitem_button_nickname);
		ModifyNickNameActivity nick = next(info, ModifyNickNameActivity.class);
		type(nick, R.id.et_nickname, " ");
		click(nick, R.id.sure);
		assertEquals(info.getString(R.string.more_input_nick), ShadowToast.getTextOfLatestToast());
		type(nick, R.id.et_nickname, "阿大");
		click(nick, R.id.sure);
		waitFor(() -> info.getString(R.string.save_nick_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nick.isFinishing());
		assertEquals("阿二", AppSession.user.getMemberName());

		click(info, R.id.infoitem_button_mobile);
		BindingMobileActivity mobile = next(info, BindingMobileActivity.class);
		type(mobile, R.id.et_mobile, "13900000024");
		click(mobile, R.id.button_sendvalidatecode);
		waitFor(mobile.bindButton::isEnabled);
		type(mobile, R.id.et_validatecode, Server.smsCode("13900000024").equals("000000") ? "000001" : "000000");
		click(mobile, R.id.button_bindingmobile);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mobile.isFinishing());
		assertEquals("", Server.store.find("members", "memberID", "13800000024").get("mobilePhone"));

		click(info, R.id.infoitem_button_password);
		ModifyPasswordActivity password = next(info, ModifyPasswordActivity.class);
		type(password, R.id.et_new_password, "newpass24");
		type(password, R.id.et_new_password2, "newpass42");
		click(password, R.id.sure);
		assertEquals(info.getString(R.string.validate_newpassword_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", Server.store.find("members", "memberID", "13800000024").get("memberPwd"));
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	/** An approved guide, as the guide audit leaves it. */
	static void guide(String memberID) {
		Server.store.insert("guides", Json.obj("MemberNo", Server.store.find("members", "memberID", memberID).get("memberNo"),
				"AuditStatus", "2", "InviteCode", "Y" + memberID.substring(7), "TourGuideNo", "1234-" + memberID.substring(5)));
	}
}
