/*
 * Drives the member's own screens from the app's start under Robolectric. Each test seeds the
 * shared Server.store, starts the app through the AppTest helpers and clicks through the
 * activities, then checks both the views and the rows the server kept. mineTab is the usual entry:
 * it writes the login flags into PrefsStore before startApp and ends on the mine tab. guide turns
 * a member into an approved guide in the store, and syncDestinations fills the destination table
 * that city searches need. Server.store, AppSession and PrefsStore are static and shared, so every
 * test that logs in uses its own member ID.
 */
package com.melvavan.team.controller.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.myset.NewmsgSettingsActivity;
import com.melvavan.team.controller.myset.SetAPPInfoActivity;
import com.melvavan.team.controller.myset.SetSNSActivity;
import com.melvavan.team.controller.shopping_goods.ShopCustomOrderFragmentActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.pic.DataService;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.service.PlayAudioMode;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;
import backend.Store;

/** The member's own side, each job from the app's start against the backend stand-in. */
public class ProfileTest extends AppTest {
	/** A member's start (null: the same one again; no name: registered already), logged in from an earlier run, on the "mine" tab. */
	MainActivity mineTab(String memberID, String name) throws Exception {
		// A null memberID skips both seeding and the flags, so the start reuses whatever
		// PrefsStore and the store already hold from earlier in the same test; the second start in
		// editTheProfileShowsOnReturnAndOnTheNextStart relies on this.
		if (memberID != null) {
			// With a null name the member row must already exist, as in
			// aGuideBindsAndUnbindsWeiboAndQq, which creates the member itself before making it a
			// guide.
			if (name != null)
				member(memberID, "secret1", name);
			// Written before startApp so that the start finds them in place, as a login kept from
			// an earlier run would be.
			PrefsStore.put("isLogin", true);
			PrefsStore.put("memberID", memberID);
		}
		MainActivity main = startApp();
		// Waiting for loggedIn keeps the tab click, and every later read of AppSession.user, from
		// running before the login has finished.
		waitFor(() -> AppSession.user.loggedIn);
		click(main, R.id.setting_layout);
		return main;
	}

	/**
	 * Checks that the entry is visible before clicking it, so a hidden entry fails here rather
	 * than in a click that starts nothing.
	 */
	private void opens(MainActivity main, int entry, Class<?> screen) {
		assertEquals(View.VISIBLE, main.findViewById(entry).getVisibility());
		click(main, entry);
		// getNextStartedActivity takes the intent off the queue, so each call sees only what this
		// click started; if nothing was started the intent is null and the next line throws.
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
		// The feedback entry starts no activity, so the test checks for the CHAT_MY_FEEDBACK
		// broadcast instead.
		click(main, R.id.my_feedback);
		assertTrue(broadcast("CHAT_MY_FEEDBACK"));
		click(main, R.id.tg_check);
		// The default true passed to get makes this fail if the toggle never wrote tGFlag.
		assertEquals(false, PrefsStore.get("tGFlag", true));
		// The SNS entry stays hidden while the member is not yet a guide; it becomes usable only
		// after the switch below.
		assertEquals(View.GONE, main.findViewById(R.id.more_set_sns).getVisibility());

		// the guide audit passed meanwhile: the apply entry turns the menu into the guide's
		guide("13800000021");
		// The click only switches the menu because the guide row now exists; waiting for the entry
		// to disappear marks that the switch has finished before the guide-only entries are
		// checked.
		click(main, R.id.guide_application);
		waitFor(() -> main.findViewById(R.id.guide_application).getVisibility() == View.GONE);
		// Once the member is a guide, the member's own order list is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.my_orderList).getVisibility());
		opens(main, R.id.more_upload_queue, UploadQueueActivity.class);
		opens(main, R.id.more_set_sns, SetSNSActivity.class);
	}

	@Test
	public void editTheProfileShowsOnReturnAndOnTheNextStart() throws Exception {
		MainActivity main = mineTab("13800000022", "小吴");
		// The row and the session are both emptied, so the binding screen starts from an unbound
		// number on both sides rather than from a mix of old and new.
		Server.store.find("members", "memberID", "13800000022").put("mobilePhone", "");
		AppSession.user.setMobilePhone("");
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);

		click(info, R.id.infoitem_button_nickname);
		ModifyNickNameActivity nick = next(info, ModifyNickNameActivity.class);
		type(nick, R.id.et_nickname, "吴同学");
		click(nick, R.id.sure);
		waitFor(nick::isFinishing);
		// returnResult hands the finished screen's result back to the info screen, which is how
		// the new value reaches more_nickname without a restart.
		returnResult(info, nick);
		assertEquals("吴同学", text(info, R.id.more_nickname));

		click(info, R.id.infoitem_button_sex);
		ModifySexActivity sex = next(info, ModifySexActivity.class);
		((RadioGroup) sex.findViewById(R.id.radioGroupSex)).check(R.id.radioWoman);
		click(sex, R.id.layoutSubmit);
		waitFor(sex::isFinishing);
		returnResult(info, sex);
		// The women's choice shows as the stored code 0, not as a word.
		assertEquals("0", text(info, R.id.more_sex));

		click(info, R.id.infoitem_button_mobile);
		BindingMobileActivity mobile = next(info, BindingMobileActivity.class);
		type(mobile, R.id.et_mobile, "13900000022");
		click(mobile, R.id.button_sendvalidatecode);
		// bindButton turns enabled once the code request has been answered, and only then does
		// Server.smsCode hold the code issued for this number.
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
		// No returnResult follows, because the password is not shown on the info screen; it is
		// checked after the restart instead.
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
		// The new password comes back through the login, which proves the server stored it.
		assertEquals("newpass22", AppSession.user.getMemberPwd());
	}

	/** The home city from the synced destination table, by its Chinese name, then by its letters. */
	@Test
	public void homeCityPickedByNameAndByLetters() throws Exception {
		MainActivity main = mineTab("13800000026", "小钱");
		// Without this sync DestinationActivity has no cities to search.
		syncDestinations();
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);
		// Each pair holds a search text and the city it must yield: a Chinese prefix in the first
		// round and letters in the second. The server therefore ends with the city of the second
		// round.
		for (String[] search : new String[][] { { "深", "深圳" }, { "GZ", "广州" } }) {
			click(info, R.id.infoitem_button_attribution);
			DestinationActivity city = next(info, DestinationActivity.class);
			ListView list = (ListView) city.findViewById(R.id.search_result_list);
			type(city, R.id.et_search_text, search[0]);
			// Waiting for exactly one row lets the search finish and proves the text matched a
			// single city, so row 0 is the city asserted below.
			waitFor(() -> list.getAdapter().getCount() == 1);
			list.performItemClick(null, 0, 0);
			click(city, R.id.layout_sure);
			waitFor(city::isFinishing);
			returnResult(info, city);
			assertEquals(search[1], text(info, R.id.more_attribution));
		}
		assertEquals("广州", Server.store.find("members", "memberID", "13800000026").get("destName"));
	}

	/** Tab 0: the notes' city filter lists the cities of public notes by province; the search by destination. */
	@Test
	public void theNotesCityFilterReturnsACityWithPublicNotes() throws Exception {
		// One travel with a single fragment in destination 1213 is the only note, so the city
		// filter has exactly one city to list.
		Server.store.insert("travels", Json.obj("TravelsID", "7001", "MemberNo", "1000900", "TravelStatus", "0"));
		Server.store.insert("fragments", Json.obj("FragmentID", "7002", "TravelsID", "7001", "DestCode", "1213", "DestName", "深圳"));
		// No login is needed for tab 0, so startApp is called without mineTab.
		MainActivity main = startApp();
		syncDestinations();
		// the search by destination opens the notes of the one chosen; then the city filter
		click(main, R.id.sousuo);
		DestinationActivity search = next(main, DestinationActivity.class);
		type(search, R.id.et_search_text, "广州");
		ListView found = (ListView) search.findViewById(R.id.search_result_list);
		waitFor(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		click(search, R.id.layout_sure);
		returnResult(main, search);
		// The chosen destination opens its notes with DestCode 1212 as an extra; the note seeded
		// in 1213 serves the city filter, not this search.
		assertEquals("1212", shadowOf(main).getNextStartedActivity().getStringExtra("DestCode"));

		click(main, R.id.layoutDest);
		DestinationSelectYoujiCityActivity picker = next(main, DestinationSelectYoujiCityActivity.class);
		// the pager makes its pages at its next layout, a frame later
		waitFor(() -> {
			// Each poll moves the main looper 20 ms forward so the pager can lay out; until then
			// listView1 does not exist, which is why it is checked for null before its count of 2.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return picker.findViewById(R.id.listView1) != null && ((ListView) picker.findViewById(R.id.listView1)).getCount() == 2;
		});
		((ListView) picker.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		StorageDestCityActivity cities = next(picker, StorageDestCityActivity.class);
		assertEquals("广东", text(cities, R.id.title));
		ListView list = (ListView) cities.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		// Submitting with no city picked shows a toast and leaves the screen open.
		click(cities, R.id.submit);
		assertEquals("没有选择城市", ShadowToast.getTextOfLatestToast());
		assertFalse(cities.isFinishing());
		list.performItemClick(null, 0, 0);
		click(cities, R.id.submit);
		// The result goes back in two hops: from the city list to the picker, which finishes, and
		// then from the picker to the main screen.
		returnResult(picker, cities);
		assertTrue(picker.isFinishing());
		returnResult(main, picker);
		assertEquals("深圳", text(main, R.id.textDest));
	}

	/** SMS and WeChat with the invite text, the QR dialog, and an invite posted to a Sina friend. */
	@Test
	public void inviteFriendsBySmsQrCodeWechatAndSina() throws Exception {
		MainActivity main = mineTab("13800000027", "小孙");
		click(main, R.id.my_tell_friends);
		AcceptFriendsMainActivity invite = next(main, AcceptFriendsMainActivity.class);
		click(invite, R.id.accept_sms);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		// The SMS intent carries the member's invite text as sms_body.
		assertEquals(AppSession.member.getInviteContent(), sms.getStringExtra("sms_body"));
		click(invite, R.id.accept_ewm);
		assertEquals("二维码图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(invite, R.id.accept_wxall);

		click(invite, R.id.accept_sinaDiv);
		SinaFriendsActivity sina = next(invite, SinaFriendsActivity.class);
		// By the time the Sina screen is open, the store holds a Weibo binding for this member
		// with the UID shown.
		assertEquals("2000000001", Store.text(Server.store.find("weiboBindings", "memberNo", AppSession.user.getMemberNo()), "UID"));
		waitFor(() -> sina.friendsAdapter.getCount() == 1);
		// The row is built straight from the adapter so its name can be read and its accept button
		// reached.
		View row = sina.friendsAdapter.getView(0, null, sina.listView);
		assertEquals("示例旅行", ((TextView) row.findViewById(R.id.sina_name)).getText().toString());
		click(row.findViewById(R.id.accept_btn));
		// The invite editor is the newest popup window the application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.submit));
		waitFor(() -> !Server.store.table("weiboStatuses").isEmpty());
		String status = Store.text(Server.store.one("weiboStatuses"), "text");
		// The status must start with @, the friend's name and a space, and end with the download
		// URL plus ?pt=sina; the status is also passed as the message, so a failure shows it.
		assertTrue(status, status.startsWith("@示例旅行 ") && status.endsWith(AppSession.member.getDownloadUrl() + "?pt=sina"));
		// an emptied invite text is not posted
		click(row.findViewById(R.id.accept_btn));
		((EditText) popup.getContentView().findViewById(R.id.content)).setText("");
		click(popup.getContentView().findViewById(R.id.submit));
		assertEquals("亲,分享的内容不能为空", ShadowToast.getTextOfLatestToast());
		// The refused empty post leaves the single earlier status as the only row.
		assertEquals(1, Server.store.table("weiboStatuses").size());
	}

	/** The pictures of type 2 for a member, of type 1 once the member is a guide. */
	@Test
	public void featureGuidePicturesForAMemberAndForAGuide() throws Exception {
		MainActivity main = mineTab("13800000028", "小李");
		click(main, R.id.my_app_use_guide);
		FeatureGuideActivity member = next(main, FeatureGuideActivity.class);
		// As a plain member, two pictures are listed.
		waitFor(() -> member.adapter.getCount() == 2);
		guide("13800000028");
		click(main, R.id.guide_application);
		waitFor(() -> main.findViewById(R.id.guide_application).getVisibility() == View.GONE);
		click(main, R.id.my_app_use_guide);
		FeatureGuideActivity guide = next(main, FeatureGuideActivity.class);
		// After the guide switch, only one picture is listed, and it is the expected URL.
		waitFor(() -> guide.adapter.getCount() == 1);
		assertEquals("http://img.journeyco.example/guide/pic/1.png", guide.guideList.get(0));
	}

	/** The chosen sound mode is kept, and the chat service reads it back at its next start. */
	@Test
	public void newMessageSoundModeIsReadBackByTheChatService() throws Exception {
		MainActivity main = mineTab("13800000029", "小周");
		click(main, R.id.newmsg_prompt);
		NewmsgSettingsActivity sound = next(main, NewmsgSettingsActivity.class);
		click(sound, R.id.at_night_close);
		// Each option marks its choice with a child ImageView tagged "ImageView": the chosen one
		// is visible and the one on open_play turns invisible.
		assertEquals(View.VISIBLE, sound.findViewById(R.id.at_night_close).findViewWithTag("ImageView").getVisibility());
		assertEquals(View.INVISIBLE, sound.findViewById(R.id.open_play).findViewWithTag("ImageView").getVisibility());
		// The static field is first set to a different mode, so after create the assert proves the
		// service read the stored mode rather than keeping the old value.
		XmppAppService.playAudioMode = PlayAudioMode.ALL_DAY_OPEN;
		Robolectric.buildService(XmppAppService.class).create();
		assertEquals(PlayAudioMode.AT_NIGHT_CLOSE, XmppAppService.playAudioMode);
	}

	/** A guide binds Weibo and QQ through their sign-in stand-ins, then unbinds both. */
	@Test
	public void aGuideBindsAndUnbindsWeiboAndQq() throws Exception {
		member("13800000030", "secret1", "小冯");
		guide("13800000030");
		QqLoginManager.getInstance().logout(RuntimeEnvironment.getApplication()); // no QQ session of an earlier test
		// A null name is passed because the member was created two lines above.
		MainActivity main = mineTab("13800000030", null);
		click(main, R.id.more_set_sns);
		SetSNSActivity sns = next(main, SetSNSActivity.class);
		click(sns, R.id.sinawb_check);
		click(sns, R.id.qqwb_check);
		// One binding per site is written for the member; the wait covers both requests.
		waitFor(() -> Server.store.count("weiboBindings", "memberNo", AppSession.user.getMemberNo()) == 2);
		assertTrue(checked(sns, R.id.sinawb_check) && checked(sns, R.id.qqwb_check));
		// The binding of weiboType 2 carries the UID that the QQ sign-in returned.
		assertEquals("0A1B2C3D4E5F60718293A4B5C6D7E8F9", Store.text(Server.store.find("weiboBindings", "weiboType", "2"), "UID"));

		click(sns, R.id.sinawb_check);
		click(sns, R.id.qqwb_check);
		// A fresh SetSNSActivity is opened, so its unchecked boxes come from what was saved and
		// not from the old screen's views.
		click(main, R.id.more_set_sns);
		SetSNSActivity again = next(main, SetSNSActivity.class);
		assertFalse(checked(again, R.id.sinawb_check) || checked(again, R.id.qqwb_check));
	}

	private static boolean checked(Activity a, int id) {
		// Compares the resource the drawable was created from with check_box_checked; any other
		// drawable counts as unchecked.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.check_box_checked;
	}

	/** The destination sync of the photo service that the splash screen starts (ServiceStarterTask). */
	void syncDestinations() {
		// Delivers one start with flags 0 and startId 1. Robolectric only records the services
		// that LocalPicService starts, so the loop below runs them by hand.
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
		Intent data;
		ServiceController<DataService> uploads = null;
		while ((data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			uploads = Robolectric.buildService(DataService.class, data).create().startCommand(0, 1);
		// A row for DestCode 1501 in t_destinationinfo is taken as the sign that the sync has
		// finished.
		waitFor(() -> DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).query("select * from t_destinationinfo where DestCode=1501", null).moveToNext());
		// the upload service stops, so that its thread sends no later test's notes
		uploads.destroy();
	}

	/** A gallery picture, cropped, goes up as the head image; then one of the system heads. */
	@Test
	public void headImageFromTheGalleryAndFromTheSystemHeads() throws Exception {
		MainActivity main = mineTab("13800000023", "小郑");
		click(main, R.id.my_infoitem);
		MemberinfoActivity info = next(main, MemberinfoActivity.class);
		click(info, R.id.infoitem_button_head);
		// Item 1 of the head dialog picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(info.getCacheDir(), "picture.jpg");
		// The picked file holds the bytes of system head 2, so the upload can be compared byte for
		// byte later.
		Files.write(picture.toPath(), Server.store.files.get("/headimg/system/2.png"));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Idling lets the result handler start the crop intent.
		idle();
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data, so the screen has to use its own tempImageUri.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> AppSession.user.getMemberPhoto().equals(info.tempImageUri.toString()));
		String uploaded = Store.text(Server.store.find("members", "memberID", "13800000023"), "memberPhoto");
		// The URL's host prefix is stripped to get the key under which Server.store.files holds
		// the upload.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Server.store.files.get(uploaded.replace("http://img.journeyco.example", "")));

		click(info, R.id.infoitem_button_head);
		// Item 2 opens the system heads.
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
		// The head file is polled because it is written to headImagePath after the screen returns;
		// read gives null until then, so Arrays.equals stays false.
		waitFor(() -> Arrays.equals(read(info.headImagePath), Server.store.files.get("/headimg/system/1.png")));
	}

	/** The server's refusals and the checks the screens make before they ask it. */
	@Test
	public void aTakenNicknameAWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
		// A second member already holds the nickname, so the rename below must be refused.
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
		// A blank nickname is refused on the screen before any request is made.
		assertEquals(info.getString(R.string.more_input_nick), ShadowToast.getTextOfLatestToast());
		type(nick, R.id.et_nickname, "阿大");
		click(nick, R.id.sure);
		waitFor(() -> info.getString(R.string.save_nick_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nick.isFinishing());
		// The refused rename leaves both the screen open and the session name unchanged.
		assertEquals("阿二", AppSession.user.getMemberName());

		click(info, R.id.infoitem_button_mobile);
		BindingMobileActivity mobile = next(info, BindingMobileActivity.class);
		type(mobile, R.id.et_mobile, "13900000024");
		click(mobile, R.id.button_sendvalidatecode);
		waitFor(mobile.bindButton::isEnabled);
		// Picks a code sure to differ from the one issued: 000000, unless that was issued, in
		// which case 000001.
		type(mobile, R.id.et_validatecode, Server.smsCode("13900000024").equals("000000") ? "000001" : "000000");
		click(mobile, R.id.button_bindingmobile);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mobile.isFinishing());
		// A wrong code leaves the server's mobile empty.
		assertEquals("", Server.store.find("members", "memberID", "13800000024").get("mobilePhone"));

		click(info, R.id.infoitem_button_password);
		ModifyPasswordActivity password = next(info, ModifyPasswordActivity.class);
		type(password, R.id.et_new_password, "newpass24");
		type(password, R.id.et_new_password2, "newpass42");
		click(password, R.id.sure);
		// Unequal passwords are refused on the screen, and the server keeps secret1, the password
		// mineTab gave the member.
		assertEquals(info.getString(R.string.validate_newpassword_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", Server.store.find("members", "memberID", "13800000024").get("memberPwd"));
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			// Any read failure, including a file not yet written, gives null rather than an
			// exception.
			return null;
		}
	}

	/** An approved guide, as the guide audit leaves it. */
	static void guide(String memberID) {
		// The member must already exist, or find yields nothing and get throws. The invite code is
		// Y plus the ID from index 7, and the guide number appends the ID from index 5; for
		// 13800000021 these give Y0021 and 1234-000021.
		Server.store.insert("guides", Json.obj("MemberNo", Server.store.find("members", "memberID", memberID).get("memberNo"),
				"AuditStatus", "2", "InviteCode", "Y" + memberID.substring(7), "TourGuideNo", "1234-" + memberID.substring(5)));
	}
}
