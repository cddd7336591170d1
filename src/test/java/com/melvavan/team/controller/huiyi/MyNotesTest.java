package com.melvavan.team.controller.huiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumAdapter2;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;
import com.melvavan.team.controller.create.DescWriteActivity;
import com.melvavan.team.controller.create.WriteOneYoujiActivity;
import com.melvavan.team.controller.create.WriteYoujiActivity;
import com.melvavan.team.controller.more.DestinationMulActivity;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.controller.more.StorageDestCityActivity;
import com.melvavan.team.controller.more.UploadQueueActivity;
import com.melvavan.team.controller.print.PrintOrderActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.pic.DataService;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.pic.UploadManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DirectoryWatcher;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.activity.ShareToFriendsAndRoomActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

/** The member's own travel notes, each from the app's start against the backend stand-in. */
public class MyNotesTest extends AppTest {

	@Test
	public void destinationsSyncIntoTheLocalTable() {
		startWithPhotoService();
		waitFor(() -> count("select count(*) from t_destinationinfo") == Server.store.table("destinations").size());
		assertEquals(1, count("select count(*) from t_destinationinfo where DestName='北京' and ParentDestCode=1208"));
	}

	@Test
	public void destinationsSyncedAgainAreKept() {
		startWithPhotoService();
		int all = Server.store.table("destinations").size();
		waitFor(() -> count("select count(*) from t_destinationinfo") == all);
		// the next sync brings the same destinations again: each is updated in place
		assertTrue(UploadManager.syncDestinations(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), 0));
		assertEquals(all, count("select count(*) from t_destinationinfo"));
	}

	@Test
	public void cameraPhotosComeIntoTheLibraryWithPlaceAndTimeZone() throws Exception {
		photo("IMG_1.jpg", "2026:10:01 09:00:00", 39.9042, 116.4074);
		photo("IMG_2.jpg", "2026:10:03 18:30:00", 35.6895, 139.6917);
		startWithPhotoService();
		waitFor(() -> count("select count(*) from t_fragmentinfo") == 2);
		// the Tokyo photo's time, taken by the phone's clock, is turned into Tokyo's time
		String tokyo = LocalDateTime.of(2026, 10, 3, 18, 30).atZone(ZoneId.systemDefault())
				.withZoneSameInstant(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertEquals(1, count("select count(*) from t_fragmentinfo where OrgPhotoName='IMG_2.jpg' and RealTime='2026-10-03 18:30:00'"
				+ " and PhotoTime='" + tokyo + "' and abs(Latitude-35.6895)<0.001 and abs(Longitude-139.6917)<0.001"));
		// a photo the camera saves while the app runs comes in too, through the camera folder's watcher
		File saved = photo("IMG_3.jpg", null, 0, 0);
		written(saved, () -> count("select count(*) from t_fragmentinfo where OrgPhotoName='IMG_3.jpg'") == 1);
	}

	@Test
	public void oneNoteFromTheCamera() throws Exception {
		MyHomeActivity home = cameraNote(startAsGuide(false), "长城一日");
		await(() -> home.adapter.getCount() > 0);
		assertEquals("长城一日", home.adapter.getItemAt(0).get("TravelsName"));
	}

	@Test
	public void uploadOfANote() throws Exception {
		cameraNote(startAsGuide(true), "长城一日");
		await(() -> broadcast("DataService_upload_single_travels_success"));
		Map<String, Object> note = Server.store.find("travels", "TravelsName", "长城一日");
		Map<String, Object> photo = Server.store.find("fragments", "TravelsID", note.get("TravelsID"));
		assertEquals("北京", photo.get("DestName"));
		// the thumbnails went to the image store before the photo was saved
		assertTrue(Server.store.files.containsKey(Uri.parse((String) photo.get("PhotoPath")).getPath()));
		assertEquals(1, count("select count(*) from t_travelsinfo where UploadStatus=2 and ServerTravelID=" + note.get("TravelsID")));
	}

	@Test
	public void myNotesPageByPage() throws Exception {
		MainActivity main = startAsGuide(false);
		for (int i = 1; i <= 11; i++)
			serverNote("游记" + i, i == 3 ? "1" : "0");
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideYouji);
		MyHomeActivity home = next(main, MyHomeActivity.class);
		await(() -> home.adapter.getCount() == 10);
		assertEquals("游记11", home.adapter.getItemAt(0).get("TravelsName"));
		// the hidden note is listed to its owner, with its mark
		assertEquals("1", home.adapter.getItemAt(8).get("TravelStatus"));
		// pulling down brings the next page
		home.onRefresh();
		await(() -> home.adapter.getCount() == 1);
		assertEquals("游记1", home.adapter.getItemAt(0).get("TravelsName"));
	}

	@Test
	public void manageANote() throws Exception {
		MyHomeActivity home = cameraNote(startAsGuide(true), "长城一日");
		await(() -> broadcast("DataService_upload_single_travels_success"));
		Map<String, Object> note = Server.store.find("travels", "TravelsName", "长城一日");
		MyYoujiDetailActivity detail = openNote(home, 0);
		await(() -> detail.photos.size() == 1);
		// make it public (it went up hidden: the camera screen's public box was left unticked)
		menu(detail, R.id.menuEdit);
		click(popupView(R.id.popmenu_yjisopen));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> "0".equals(note.get("TravelStatus")));
		await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("select count(*) from t_travelsinfo where TravelStatus=0"));
		menu(detail, R.id.menuPrint);
		Intent print = shadowOf(detail).getNextStartedActivity();
		assertEquals(PrintOrderActivity.class.getName(), print.getComponent().getClassName());
		assertEquals(note.get("TravelsID"), print.getStringExtra("youjiId"));
		click(detail, R.id.youji_map);
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("data").contains("Latitude:39.9"));
		// offline a delete sends nothing, and the note stays as it was here too
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo[] networks = cm.getAllNetworkInfo();
		for (android.net.NetworkInfo network : networks)
			shadowOf(cm).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
					network.getType(), 0, true, android.net.NetworkInfo.State.DISCONNECTED));
		menu(detail, R.id.menuEdit);
		click(popupView(R.id.popmenu_yjdel));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("亲,当前网络不稳定,请稍后尝试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("select count(*) from t_travelsinfo where TravelStatus=0"));
		for (android.net.NetworkInfo network : networks)
			shadowOf(cm).setNetworkInfo(network.getType(), network);
		// delete it: gone from the server, and from the list
		menu(detail, R.id.menuEdit);
		click(popupView(R.id.popmenu_yjdel));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(detail::isFinishing);
		assertNull(Server.store.find("travels", "TravelsID", note.get("TravelsID")));
		returnResult(home, detail);
		assertEquals(0, home.adapter.getCount());
	}

	@Test
	public void editANoteThenPublishTheChange() throws Exception {
		MyHomeActivity home = cameraNote(startAsGuide(true), "长城一日");
		await(() -> broadcast("DataService_upload_single_travels_success"));
		Map<String, Object> note = Server.store.find("travels", "TravelsName", "长城一日");
		MyYoujiDetailActivity detail = openNote(home, 0);
		await(() -> detail.photos.size() == 1);
		menu(detail, R.id.menuEdit);
		click(popupView(R.id.popmenu_yjbj));
		EditYjPicActivity edit = next(detail, EditYjPicActivity.class);
		// the photos come from the server
		ListView photos = edit.findViewById(R.id.list);
		await(() -> photos.getAdapter().getCount() == 2);
		type(edit, R.id.youjititle, "长城一日游");
		click(photos.getAdapter().getView(1, null, photos).findViewById(R.id.picdesc));
		EditDescActivity photoText = next(edit, EditDescActivity.class);
		type(photoText, R.id.cotent, "八达岭");
		click(photoText, R.id.submit);
		returnResult(edit, photoText);
		click(edit, R.id.youjidesc);
		DescWriteActivity text = next(edit, DescWriteActivity.class);
		type(text, R.id.cotent, "从北京出发");
		click(text, R.id.submit);
		returnResult(edit, text);
		pickDest(edit, "上海");
		click(edit, R.id.submit);
		next(edit, MyHomeActivity.class);
		// the upload publishes the change
		await(() -> "从北京出发".equals(note.get("TravelsDesc"))
				&& "八达岭".equals(Server.store.find("fragments", "TravelsID", note.get("TravelsID")).get("PhotoDesc")));
		assertEquals("长城一日游", note.get("TravelsName"));
		assertEquals("上海", note.get("DestList"));
	}

	/** The note printed as a photo book: the sets priced for its photos, the default address, the order, Alipay (not paid). */
	@Test
	public void printANoteAsAPhotoBook() throws Exception {
		MainActivity main = startAsGuide(false);
		serverNote("长城一日", "0");
		post("GoodSOrderInfo_addRecvAddress.do", "MemberNo=1000001&RecvName=" + URLEncoder.encode("小明", "UTF-8")
				+ "&RecvMobile=13800000011&RecvAddress=" + URLEncoder.encode("长安街1号", "UTF-8"));
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideYouji);
		MyHomeActivity home = next(main, MyHomeActivity.class);
		await(() -> home.adapter.getCount() == 1);
		MyYoujiDetailActivity detail = openNote(home, 0);
		await(() -> detail.photos.size() == 1);
		menu(detail, R.id.menuPrint);
		PrintOrderActivity print = next(detail, PrintOrderActivity.class);
		android.widget.RadioGroup sets = print.findViewById(R.id.radioGroup1);
		waitFor(() -> sets.getChildCount() == 2 && text(print, R.id.textAddr).startsWith("小明"));
		click(sets.getChildAt(1));
		click(print, R.id.submit);
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> order = Server.store.find("printOrders", "memberNo", "1000001");
		assertEquals(Server.store.find("travels", "TravelsName", "长城一日").get("TravelsID"), order.get("youjiId"));
		assertEquals("A02", order.get("albumSetCode"));
		assertEquals("39.00", order.get("totalPrice"));
		assertEquals("0", order.get("paid"));
	}

	/** Offline, a note waits in the upload queue and is cancelled there; back online, my notes continue its upload. */
	@Test
	public void cancelInTheUploadQueueThenContinue() throws Exception {
		MainActivity main = startAsGuide(true);
		online(false);
		cameraNote(main, "长城一日");
		// the upload service's periodic pass (20 s after its start) queues the note
		sleep(10000);
		await(() -> count("select count(*) from t_travelsinfo where UploadStatus=1") == 1);
		click(main, R.id.setting_layout);
		click(main, R.id.more_upload_queue);
		UploadQueueActivity queue = next(main, UploadQueueActivity.class);
		ListView rows = queue.findViewById(R.id.listview);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("长城一日", ((android.widget.TextView) row.findViewById(R.id.travels_title)).getText().toString());
		assertEquals("未上传 - 1", ((android.widget.TextView) row.findViewById(R.id.not_upload_count)).getText().toString());
		click(row.findViewById(R.id.cancel_upload));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getAdapter().getCount());
		online(true);
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideYouji);
		MyHomeActivity home = next(main, MyHomeActivity.class);
		await(() -> home.adapter.getCount() == 1);
		click(home.adapter.getView(0, null, home.listView).findViewById(R.id.continue_upload));
		await(() -> broadcast("DataService_upload_single_travels_success"));
		assertEquals(1, count("select count(*) from t_travelsinfo where UploadStatus=2 and ServerTravelID="
				+ Server.store.find("travels", "TravelsName", "长城一日").get("TravelsID")));
	}

	/** The device's network goes (or comes back), and the system says so. */
	void online(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (network == null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private android.net.NetworkInfo network;

	@Test
	public void shareANote() throws Exception {
		MyHomeActivity home = cameraNote(startAsGuide(true), "长城一日");
		await(() -> broadcast("DataService_upload_single_travels_success"));
		MyYoujiDetailActivity detail = openNote(home, 0);
		await(() -> detail.photos.size() == 1);
		menu(detail, R.id.menuShare);
		SendWBActivity share = next(detail, SendWBActivity.class);
		// Weibo: signed in by its SDK, the status with the note's photo goes up
		click(share, R.id.send_weibo);
		click(share, R.id.send_weibo);
		await(() -> !Server.store.table("weiboStatuses").isEmpty());
		assertTrue(Server.store.table("weiboStatuses").get(0).get("text").toString().contains("《长城一日》"));
		// QQ: signed in for sharing by its SDK, the forward completes
		click(share, R.id.send_qq);
		await(() -> "QQ转发完成".equals(ShadowToast.getTextOfLatestToast()));
		// to chat friends: their screen opens
		click(share, R.id.send_tuanyou);
		assertEquals(ShareToFriendsAndRoomActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	MyYoujiDetailActivity openNote(MyHomeActivity home, int row) {
		// the list reloads after an upload: the row must be back before it is tapped
		await(() -> home.adapter.getCount() > row);
		home.listView.performItemClick(null, row + home.listView.getHeaderViewsCount(), 0);
		return next(home, MyYoujiDetailActivity.class);
	}

	/** An item of the note's menu (the menu button's popup). */
	void menu(MyYoujiDetailActivity detail, int item) {
		click(detail, R.id.menu);
		click(popupView(item));
	}

	/** A note of the guide already on the server, put there by the upload's own paths. */
	String serverNote(String name, String status) throws Exception {
		String photo = call("FragmentInfo_saveFragment.do", "MemberNo=1000001&photoName=1000001_2026_10_01_" + name.hashCode()
				+ ".JPG&Longitude=116.4&Latitude=39.9&PhotoDesc=&photoWidth=640&photoHeight=480&destCode=1209&destName=%E5%8C%97%E4%BA%AC"
				+ "&isOss=1&PhotoTime=2026-10-01+09%3A00%3A00");
		return call("Recollect_createTravelsInfo.do", "travelsName=" + URLEncoder.encode(name, "UTF-8") + "&travelsDesc=&travelCover=" + photo
				+ "&beginTime=2026-10-01+09%3A00%3A00&endTime=2026-10-01+09%3A00%3A00&fragmentIDs=" + photo
				+ "&memberNo=1000001&travelStatus=" + status + "&uniqueID=" + name.hashCode() + "&publishTime=2026-10-02_10:00:00&destList=%E5%8C%97%E4%BA%AC");
	}

	static String call(String path, String form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://app.tripshare.example/" + path).openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A one-photo note from the featured tab's create button and the camera. */
	MyHomeActivity cameraNote(MainActivity main, String text) throws Exception {
		click(main, R.id.createWx);
		click(popupView(R.id.popmenu_camera));
		camera(main, 39.9042, 116.4074);
		WriteOneYoujiActivity write = next(main, WriteOneYoujiActivity.class);
		type(write, R.id.picdesc, text);
		click(write, R.id.submit);
		return next(write, MyHomeActivity.class);
	}

	@Test
	public void noteFromAlbumPhotos() throws Exception {
		photo("IMG_1.jpg", "2026:10:01 09:00:00", 39.9042, 116.4074);
		photo("IMG_2.jpg", "2026:10:02 10:00:00", 40.3588, 116.0200);
		MainActivity main = startAsGuide(true);
		waitFor(() -> count("select count(*) from t_fragmentinfo") == 2);
		click(main, R.id.createWx);
		click(popupView(R.id.popmenu_album));
		CreateYoujiAlbumActivity album = next(main, CreateYoujiAlbumActivity.class);
		click(album, R.id.submit);
		// the grid reads its photos' row id by a blank column name and lists none (README); the two
		// photos are chosen as its selection would hand them on
		AlbumAdapter2.selectedItems = rows("select id as SqliteID,* from t_fragmentinfo order by PhotoTime");
		WriteYoujiActivity write = next(album, WriteYoujiActivity.class);
		type(write, R.id.youjititle, "京郊两日");
		click(write, R.id.youjidesc);
		DescWriteActivity desc = next(write, DescWriteActivity.class);
		type(desc, R.id.cotent, "故宫和长城, it's two days");
		click(desc, R.id.submit);
		returnResult(write, desc);

		pickDest(write, "北京");

		ListView photos = write.findViewById(R.id.list);
		click(photos.getAdapter().getView(2, null, photos).findViewById(R.id.cover_div));
		click(write, R.id.opencheckbox);
		click(write, R.id.sure);
		MyHomeActivity home = next(write, MyHomeActivity.class);
		await(() -> home.adapter.getCount() > 0);
		assertEquals("京郊两日", home.adapter.getItemAt(0).get("TravelsName"));
		assertEquals(1, count("select count(*) from t_travelsinfo where TravelDesc='故宫和长城, it''s two days' and DestListName='北京' and TravelStatus=0"
				+ " and TravelCover=(select id from t_fragmentinfo where OrgPhotoName='IMG_2.jpg')"));
	}

	/** On a note's write or edit screen: picks the province's first city among the destinations. */
	void pickDest(Activity write, String province) {
		click(write, R.id.destdiv);
		DestinationMulActivity dests = next(write, DestinationMulActivity.class);
		ListView provinces = dests.findViewById(R.id.listView1);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		int row = 0;
		while (!province.equals(((HashMap<?, ?>) provinces.getAdapter().getItem(row)).get("DestName")))
			row++;
		provinces.performItemClick(null, row, row);
		StorageDestCityActivity cities = next(dests, StorageDestCityActivity.class);
		((ListView) cities.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		click(cities, R.id.submit);
		returnResult(dests, cities);
		click(dests, R.id.sure);
		returnResult(write, dests);
	}

	static ArrayList<HashMap<String, String>> rows(String sql) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).query(sql, null);
		while (c.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.put(c.getColumnName(i), c.getString(i));
			row.put("FragmentID", row.get("FramentID"));
			row.put("iscover", "");
			rows.add(row);
		}
		c.close();
		return rows;
	}

	/** As waitFor, the device's clock going on while the test waits, so that delayed messages run. */
	void await(BooleanSupplier condition) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** A guide (the create button is theirs) whose log-in the app keeps, started from the splash. */
	MainActivity startAsGuide(boolean photoService) throws Exception {
		member("13800000011", "secret", "导游小王");
		Map<String, Object> m = Server.store.find("members", "memberID", "13800000011");
		String no = (String) m.get("memberNo");
		// registered in Beijing (the app's registration sends the city it locates)
		m.put("destCode", "1209");
		m.put("destName", "北京");
		Server.store.insert("guides", Json.obj("MemberNo", no, "AuditStatus", "2", "TourGuideNo", "G1", "TourGuideName", "王导",
				"TourGuideStatus", "0", "InviteCode", "A1"));
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", "13800000011");
		MainActivity main = photoService ? startWithPhotoService() : startApp();
		waitFor(() -> AppSession.user.loggedIn);
		click(main, R.id.contacts_layout);
		return main;
	}

	/** The camera app opened for a result: it saves a photo (taken now, at the place) where asked. */
	void camera(Activity from, double lat, double lon) throws Exception {
		Intent shot = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File file = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		File made = photo("shot.jpg", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date()), lat, lon);
		assertTrue(made.renameTo(file));
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK, null);
		idle();
	}

	static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	// rules

	@Test
	public void aPhotoComesInOnceAndLeavesWithItsFile() throws Exception {
		photo("IMG_1.jpg", "2026:10:01 09:00:00", 39.9042, 116.4074);
		startWithPhotoService();
		waitFor(() -> count("select count(*) from t_fragmentinfo") == 1);
		File saved = photo("IMG_2.jpg", null, 0, 0);
		written(saved, () -> count("select count(*) from t_fragmentinfo where OrgPhotoName='IMG_2.jpg'") == 1);
		// written again: the next scans find it, but it is in the library already
		saved.setLastModified(System.currentTimeMillis() + 60000);
		long scanned = System.currentTimeMillis() + 3000;
		written(saved, () -> System.currentTimeMillis() > scanned);
		assertEquals(2, count("select count(*) from t_fragmentinfo"));
		// deleted from the folder: the watcher hears it and the library drops it
		assertTrue(saved.delete());
		waitFor(() -> count("select count(*) from t_fragmentinfo") == 1);
	}

	@Test
	public void aCameraNoteNeedsADescription() throws Exception {
		MainActivity main = startAsGuide(false);
		click(main, R.id.createWx);
		click(popupView(R.id.popmenu_camera));
		camera(main, 39.9042, 116.4074);
		WriteOneYoujiActivity write = next(main, WriteOneYoujiActivity.class);
		click(write, R.id.submit);
		assertEquals("亲，请填写描述", ShadowToast.getTextOfLatestToast());
		assertTrue(!write.isFinishing());
		assertEquals(0, count("select count(*) from t_travelsinfo"));
	}

	/** A photo in the camera folder of the SD card, with its EXIF time and place (none when null). */
	static File photo(String name, String time, double lat, double lon) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File tmp = new File(dir, ".tmp"), f = new File(dir, name);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", tmp);
		if (time != null) {
			ExifInterface exif = new ExifInterface(tmp.getPath());
			exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, time);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lon));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
			exif.saveAttributes();
		}
		assertTrue(tmp.renameTo(f));
		return f;
	}

	/** Degrees as EXIF writes them: degrees, minutes and seconds, each a rational. */
	static String dms(double deg) {
		long s = Math.round(deg * 360000);
		return s / 360000 + "/1," + s / 6000 % 60 + "/1," + s % 6000 + "/100";
	}

	/**
	 * The camera folder's watcher hears the file written (Robolectric's FileObserver reports no
	 * CLOSE_WRITE, so the test hands it on) until the condition holds: the service drops an event
	 * that comes during a scan, as a later write would start the next one.
	 */
	void written(File file, BooleanSupplier condition) throws Exception {
		DirectoryWatcher watcher = watcher(file.getParent());
		waitFor(() -> {
			watcher.onEvent(FileObserver.CLOSE_WRITE, file.getPath());
			return condition.getAsBoolean();
		});
	}

	/** The watcher that the photo service keeps on the folder (or on a folder above it). */
	DirectoryWatcher watcher(String dir) throws Exception {
		Field f = LocalPicService.class.getDeclaredField("watchers");
		f.setAccessible(true);
		for (Object w : (List<?>) f.get(pics))
			if (dir.startsWith(((DirectoryWatcher) w).getPath()))
				return (DirectoryWatcher) w;
		throw new AssertionError("no watcher on " + dir);
	}

	LocalPicService pics;
	final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	/** The app's start, and the photo service that the splash screen starts (ServiceStarterTask). */
	MainActivity startWithPhotoService() {
		MainActivity main = startApp();
		services.add(Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1));
		pics = (LocalPicService) services.get(0).get();
		// the upload service that the photo service starts
		services.add(Robolectric.buildService(DataService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1));
		return main;
	}

	/** The services stop with the test, so that their threads work on no later test's notes. */
	@After
	public void stopServices() {
		for (ServiceController<?> s : services)
			s.destroy();
	}

	static int count(String sql) {
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).query(sql, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}
}
