/*
 * Checks the roster screens' refusals in a guide's group opened by GuestAppTest.openRosterMenu:
 * the add and edit dialog's input checks, the assembly call and invitations with and without
 * guests in the group, the five-photo limit, and deleting photos down to none. Guests and photos
 * are put straight into the backend store or through its own calls, so each screen starts from a
 * known state.
 */
package com.melvavan.team.yiqi.guestManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melvavan.team.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

/** The rules and error paths of the roster screens. */
public class GuestsRulesTest extends GuestAppTest {

	/** A one-letter name, a phone not of 11 digits from 1, a guest without sex: each refused. */
	@Test
	public void theEditDialogRefusesBadEntries() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		// The guest is stored with an empty sex field, so editing him later reaches the sex check.
		guests(roomId(), "张三", "", "13811110001");
		click(menu, R.id.name_entry);
		GuestListManageActivity list = next(menu, GuestListManageActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		click(list, R.id.layoutAdd);
		// A one-letter name is refused first, even with a valid phone and sex.
		fill("李", "13811110002", R.id.layoutMan);
		click(dialogView(R.id.layoutFinish));
		assertEquals("姓名不能少于两个字!", ShadowToast.getTextOfLatestToast());
		// A sex of 0 clicks no sex row; the 10-digit phone is refused.
		fill("李四", "1381111000", 0);
		click(dialogView(R.id.layoutFinish));
		assertEquals("请输入正确的手机号码 ", ShadowToast.getTextOfLatestToast());
		click(dialogView(R.id.layoutClose));
		// After closing the add dialog, the stored guest's edit dialog is finished unchanged, with
		// no sex chosen.
		click(((ListView) list.findViewById(R.id.listView1)).getAdapter().getView(0, null, null).findViewById(R.id.imageEdit));
		click(dialogView(R.id.layoutFinish));
		assertEquals("请选择性别 ", ShadowToast.getTextOfLatestToast());
		// Nothing was saved, so one row remains.
		assertRows(list, 1);
	}

	@Test
	public void theAssemblyCallNeedsAGuestInTheGroup() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		guests(roomId(), "张三", "0", "13811110001");
		click(menu, R.id.muster_tour);
		GuestMusterTourActivity muster = next(menu, GuestMusterTourActivity.class);
		waitFor(() -> ((ListView) muster.findViewById(R.id.listView1)).getAdapter().getCount() == 2);
		click(muster, R.id.layoutCallBack);
		// The guest is on the roster but has not joined the group, so the call is refused and no
		// musterCalls row is stored.
		waitFor(() -> "还没有游客入群".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Server.store.find("musterCalls", "roomId", roomId()));
	}

	@Test
	public void aGuestInTheGroupIsNotInvited() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		guests(roomId(), "张三", "0", "13811110001");
		// joined links the roster row to a registered member, marking the guest as in the group.
		joined("13811110001");
		click(menu, R.id.invite_tour);
		GuestInviteTourActivity invite = next(menu, GuestInviteTourActivity.class);
		waitFor(() -> ((ListView) invite.findViewById(R.id.listView1)).getAdapter() != null);
		// The header count and the row label both show the joined state, and tapping invite starts
		// no screen.
		assertEquals("已入群 (1)", text(invite, R.id.textInGroup));
		assertEquals("已入群", rowText(invite, 0, R.id.textInvite));
		ListView list = (ListView) invite.findViewById(R.id.listView1);
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.layoutInvite));
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void atMostFivePhotos() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		StringBuilder urls = new StringBuilder();
		// Five stored files with their URLs, joined by commas, become the room's roster photos, so
		// the screen loads five selected pictures.
		for (int i = 1; i <= 5; i++) {
			Server.store.files.put("/tuanyouShop/guestMuster/p" + i + "_gs1.JPG", new byte[] { 1 });
			urls.append(i > 1 ? "," : "").append("http://images.travelapp.example/tuanyouShop/guestMuster/p" + i + "_gs1.JPG");
		}
		Server.store.insert("rosterPhotos", Json.obj("roomID", roomId(), "rosterPhotos", urls.toString()));
		click(menu, R.id.muster_camera);
		GuestUploadPhotoActivity photos = next(menu, GuestUploadPhotoActivity.class);
		waitFor(() -> photos.selectedPics.size() == 5);
		click(photos, R.id.layoutAddPic);
		// A sixth photo is refused with a toast, and no picker is started.
		assertEquals("最多只能上传5张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(photos).getNextStartedActivity() != null);
	}

	/** The last photo deleted, then the one left: none stays. */
	@Test
	public void theLastPhotoAndThenTheOneLeftCanBeDeleted() throws Exception {
		GuestManageMainActivity menu = openRosterMenu();
		String urls = "";
		for (int i = 1; i <= 2; i++) {
			Server.store.files.put("/tuanyouShop/guestMuster/p" + i + "_gs1.JPG", new byte[] { 1 });
			urls += (i > 1 ? "," : "") + "http://images.travelapp.example/tuanyouShop/guestMuster/p" + i + "_gs1.JPG";
		}
		Server.store.insert("rosterPhotos", Json.obj("roomID", roomId(), "rosterPhotos", urls));
		click(menu, R.id.muster_camera);
		GuestUploadPhotoActivity photos = next(menu, GuestUploadPhotoActivity.class);
		waitFor(() -> photos.selectedPics.size() == 2);
		((ViewPager) photos.findViewById(R.id.view_pager)).setCurrentItem(1);
		for (int left = 1; left >= 0; left--) {
			click(photos, R.id.imageDeleteIcon);
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(left, photos.selectedPics.size());
		}
	}
}
