/*
 * Drives the guide's guest-management screens under Robolectric and checks both what they show and
 * what lands in the backend's Server.store tables. Most tests start from openRosterMenu, click a
 * control, then take the intent that the clicked activity queued and build the next screen from
 * it, so a click that starts nothing leaves the following step without a screen. Results pass back
 * up the screens through returnResult. waitFor polls for conditions that do not hold right after a
 * click, such as a finished activity or a filled adapter. The last test instead has a guide create
 * a chat group, which a tourist then joins.
 */
package com.melvavan.team.yiqi.guestManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.activity.GroupListActivity;
import com.melvavan.team.yiqi.model.GroupInfo;

import java.io.FileOutputStream;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The guest management jobs, each from the app's start through the guide's group settings. */
public class GuestsTest extends GuestAppTest {

	@Test
	public void rosterMenuOpensItsScreensAndTellsTheSettingsOfTheRoster() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.imageNameManageTip).getVisibility());
		// The two arrays are parallel: entry i must open screens[i], and each opened intent
		// carries the room id as its roomId extra.
		int[] entries = { R.id.invite_tour, R.id.muster_tour, R.id.muster_camera };
		Class<?>[] screens = { GuestInviteTourActivity.class, GuestMusterTourActivity.class, GuestUploadPhotoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(menu, entries[i]);
			// getNextStartedActivity pops the intent from the queue, so each pass sees only the
			// one its own click started.
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(roomId(), opened.getStringExtra("roomId"));
		}
		click(menu, R.id.name_entry);
		GuestListManageActivity list = next(menu, GuestListManageActivity.class);
		click(list, R.id.layoutAdd);
		fill("赵六", "13811110001", R.id.layoutMan);
		click(dialogView(R.id.layoutFinish));
		click(list, R.id.submit);
		waitFor(list::isFinishing);
		// The tip disappears only after both results travel back, list to menu and then menu to
		// settings; the final visibility check depends on that order.
		returnResult(menu, list);
		click(menu, R.id.back);
		returnResult(settings, menu);
		assertEquals(View.GONE, settings.findViewById(R.id.imageNameManageTip).getVisibility());
	}

	@Test
	public void enterAndEditTheRoster() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		click(menu, R.id.name_entry);
		GuestListManageActivity list = next(menu, GuestListManageActivity.class);
		click(list, R.id.layoutAdd);
		fill("张三", "13811110001", R.id.layoutWoman);
		click(dialogView(R.id.layoutNext));
		fill("李四", "13811110002", R.id.layoutMan);
		click(dialogView(R.id.layoutNext));
		// Passing 0 picks no sex control; the reloaded rows check this guest only by name and
		// phone.
		fill("王五", "13811110003", 0);
		click(dialogView(R.id.layoutFinish));
		assertRows(list, 3);
		// edit the second, delete the third
		click(((ListView) list.findViewById(R.id.listView1)).getAdapter().getView(1, null, null).findViewById(R.id.imageEdit));
		fill("李四海", "13811110012", 0);
		click(dialogView(R.id.layoutFinish));
		click(((ListView) list.findViewById(R.id.listView1)).getAdapter().getView(2, null, null).findViewById(R.id.imageEdit));
		click(dialogView(R.id.layoutNext));
		// After the delete the open list still counts 3 rows; only the list reloaded after submit
		// shows the drop to 2.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertRows(list, 3);
		click(list, R.id.submit);
		waitFor(list::isFinishing);
		assertEquals("保存名单成功!", ShadowToast.getTextOfLatestToast());
		returnResult(menu, list);

		click(menu, R.id.name_entry);
		GuestListManageActivity again = next(menu, GuestListManageActivity.class);
		// The reopened screen loads its rows again, so the test waits until the adapter holds
		// exactly 2 before reading them.
		waitFor(() -> ((ListView) again.findViewById(R.id.listView1)).getAdapter().getCount() == 2);
		assertEquals("张三", rowText(again, 0, R.id.textName));
		assertEquals("女", rowText(again, 0, R.id.textSex));
		assertEquals("李四海", rowText(again, 1, R.id.textName));
		assertEquals("13811110012", rowText(again, 1, R.id.textPhone));
	}

	@Test
	public void inviteAGuestBySms() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		// Guests are seeded as triples of name, sex flag and phone; 张三 with "0" shows as 女 on the
		// muster screen.
		guests(roomId(), "张三", "0", "13811110001", "李四", "1", "13811110002");
		click(menu, R.id.invite_tour);
		ActivityController<GuestInviteTourActivity> screen = Robolectric.buildActivity(GuestInviteTourActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		GuestInviteTourActivity invite = screen.get();
		waitFor(() -> ((ListView) invite.findViewById(R.id.listView1)).getAdapter() != null);
		// The count starts at zero because nothing has yet been seen in the SMS outbox.
		assertEquals("已邀请 (0)", text(invite, R.id.textInvited));
		ListView list = (ListView) invite.findViewById(R.id.listView1);
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.layoutInvite));
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13811110002", sms.getDataString());
		// The expected body is the inviteContentByMember system parameter, read from the same
		// store the server answers from.
		assertEquals(Server.store.one("sysParams").get("inviteContentByMember"), sms.getStringExtra("sms_body"));
		// the SMS app puts it in the outbox, where the screen sees it sent
		RoboCursor outbox = new RoboCursor();
		outbox.setColumnNames(List.of("address", "body"));
		outbox.setResults(new Object[][] { { "13811110002", sms.getStringExtra("sms_body") } });
		shadowOf(invite.getContentResolver()).setCursor(Uri.parse("content://sms/outbox"), outbox);
		// notifyChange on the outbox URI is what makes the screen requery it; idle then runs the
		// queued work before the counts are read.
		invite.getContentResolver().notifyChange(Uri.parse("content://sms/outbox"), null);
		idle();
		assertEquals("已邀请 (1)", text(invite, R.id.textInvited));
		assertEquals("已邀请", rowText(invite, 1, R.id.textInvite));
		// the phone icon asks before it calls
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.imagePhone));
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否呼叫 张三 13811110001", shadowOf(call).getMessage().toString());
		// On this dialog the negative button places the call, which yields a tel: intent for 张三's
		// number.
		click(call.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("tel:13811110001", shadowOf(invite).getNextStartedActivity().getDataString());
		// leaving the screen tells the server who was invited
		click(invite, R.id.back);
		// Running the controller through pause, stop and destroy triggers the screen's teardown;
		// afterwards only 李四 has isAddInvite "1" and 张三 stays "0".
		screen.pause().stop().destroy();
		waitFor(() -> "1".equals(Server.store.find("groupGuests", "memberPhone", "13811110002").get("isAddInvite")));
		assertEquals("0", Server.store.find("groupGuests", "memberPhone", "13811110001").get("isAddInvite"));
	}

	@Test
	public void rollCallAndAssembly() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		guests(roomId(), "张三", "0", "13811110001", "李四", "1", "13811110002");
		// Only 张三 joins the chat group, so the list has four rows: the 已入群 header, 张三, the 未入群
		// header, and 李四 at index 3.
		joined("13811110001");
		click(menu, R.id.muster_tour);
		GuestMusterTourActivity muster = next(menu, GuestMusterTourActivity.class);
		waitFor(() -> ((ListView) muster.findViewById(R.id.listView1)).getAdapter().getCount() == 4);
		assertEquals("已入群 (1)", rowText(muster, 0, R.id.textName));
		assertEquals("张三 (女)", rowText(muster, 1, R.id.textName));
		assertEquals("未入群 (1)", rowText(muster, 2, R.id.textName));
		assertEquals("未到 (2)", text(muster, R.id.textArriving));
		ListView list = (ListView) muster.findViewById(R.id.listView1);
		// Tapping 李四's row marks him arrived, raising the arrived count to 1.
		click(list.getAdapter().getView(3, null, list).findViewById(R.id.layoutBackground));
		assertEquals("已到 (1)", text(muster, R.id.textArrived));
		assertEquals("已到", rowText(muster, 3, R.id.textArrived));
		click(muster, R.id.layoutCallBack);
		waitFor(() -> "发起集合令成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored muster call lists only the joined member 13811110001, although 李四 is the one
		// marked arrived.
		assertEquals(List.of(memberNo("13811110001")), Server.store.find("musterCalls", "roomId", roomId()).get("members"));
	}

	@Test
	public void rosterPhotosFromTheCamera() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		click(menu, R.id.muster_camera);
		GuestUploadPhotoActivity photos = next(menu, GuestUploadPhotoActivity.class);
		click(photos, R.id.layoutAddPic);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popmenu_camera));
		Intent camera = shadowOf(photos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A solid 640x480 JPEG is written to the path the capture intent named in EXTRA_OUTPUT, as
		// the camera app would.
		Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the screen has to read the photo from the file it
		// asked for.
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount() == 1);
		click(photos, R.id.layoutSubmit);
		waitFor(photos::isFinishing);

		click(menu, R.id.muster_camera);
		GuestUploadPhotoActivity again = next(menu, GuestUploadPhotoActivity.class);
		waitFor(() -> ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter().getCount() == 1);
		// The reopened screen loads the photo back from the server. Its uploadPath is the image
		// host, the guestMuster folder and the guide's member number plus "_". Without the host
		// prefix it is a key of Server.store.files.
		String url = again.selectedPics.get(0).get("uploadPath");
		assertTrue(url, url.startsWith("http://images.travelapp.example/tuanyouShop/guestMuster/" + memberNo(GUIDE) + "_"));
		assertTrue(Server.store.files.containsKey(url.substring("http://images.travelapp.example".length())));
	}

	/** A tourist joins the guide's group from the group search, then takes his row of the roster. */
	@Test
	public void aTouristConfirmsWhoHeIs() throws Exception {
		guide();
		// The guide's own chat connection creates and configures the room 海岛游(1), so the tourist's
		// group search can find it.
		XMPPConnection guide = otherMember(memberNo(GUIDE), "guide21", "王导");
		MultiUserChat group = new MultiUserChat(guide, "海岛游(1)@conference.localhost");
		group.create("海岛游(1)");
		group.changeSubject("1");
		group.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		MainActivity main = logInToChat("13811110002", "tour02", "小李");
		click(main, R.id.message_layout);
		click(main, R.id.friendroom_menu);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuGroupList));
		GroupListActivity groups = next(main, GroupListActivity.class);
		type(groups, R.id.txtGroupName, "海岛游");
		click(groups, R.id.imgSearchGroup);
		ListView found = (ListView) groups.findViewById(R.id.group_list_view);
		waitFor(() -> found.getAdapter().getCount() > 0);
		// The room number comes from the search result and serves as the groupNo for seeding
		// guests, so seeding has to wait until the search answers.
		String groupNo = ((GroupInfo) found.getAdapter().getItem(0)).getRoomId();
		guests(groupNo, "张三", "0", "13811110001", "李四", "1", "13811110002");
		click(found.getAdapter().getView(0, null, found).findViewById(R.id.btnGroupList_joinGroup));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
		GuestCheckIDActivity check = next(groups, GuestCheckIDActivity.class);
		assertRows(check, 2);
		// Phones are masked to the first three and last four digits, e.g. 13811110002 becomes
		// 138****0002.
		assertEquals("138****0002", rowText(check, 1, R.id.textPhone));
		ListView list = (ListView) check.findViewById(R.id.listView1);
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.layoutSure));
		// Here the positive button confirms, unlike the join dialog above, where the negative one
		// was pressed.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(check::isFinishing);
		assertEquals("确认身份成功!", ShadowToast.getTextOfLatestToast());
		// The confirmed roster name is kept in prefs under chatroom_ plus the group number. The
		// server row for 13811110002 now carries the tourist's member number.
		assertEquals("李四", PrefsStore.get("chatroom_" + groupNo, ""));
		assertEquals(memberNo("13811110002"), Server.store.find("groupGuests", "memberPhone", "13811110002").get("memberNo"));
		// This line runs only when every check above passes; a failed assertion leaves the guide's
		// connection open.
		guide.disconnect();
	}
}
