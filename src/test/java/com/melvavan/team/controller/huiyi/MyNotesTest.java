package com.melvavan.team.controller.huiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.melvavan.team.controller.more.StorageDestCityActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DirectoryWatcher;
import com.melvavan.team.util.PrefsStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Json;
import backend.Server;

/** The member's own travel notes (#9), each from the app's start against the backend stand-in. */
public class MyNotesTest extends AppTest {

	@Test
	public void destinationsSyncIntoTheLocalTable() {
		startWithPhotoService();
		waitFor(() -> count("select count(*) from t_destinationinfo") == 12);
		assertEquals(1, count("select count(*) from t_destinationinfo where DestName='北京' and ParentDestCode=1208"));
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
		// a photo the camera saves while the app runs comes in too: the watcher of the camera folder
		// hears it written (Robolectric's FileObserver reports no CLOSE_WRITE, so the test hands it on)
		File saved = photo("IMG_3.jpg", null, 0, 0);
		watcher(saved.getParent()).onEvent(FileObserver.CLOSE_WRITE, saved.getPath());
		waitFor(() -> count("select count(*) from t_fragmentinfo where OrgPhotoName='IMG_3.jpg'") == 1);
	}

	@Test
	public void oneNoteFromTheCamera() throws Exception {
		MainActivity main = startAsGuide();
		click(main, R.id.createWx);
		click(popupView(R.id.popmenu_camera));
		camera(main, 39.9042, 116.4074);
		WriteOneYoujiActivity write = next(main, WriteOneYoujiActivity.class);
		type(write, R.id.picdesc, "长城一日");
		click(write, R.id.submit);
		MyHomeActivity home = next(write, MyHomeActivity.class);
		await(() -> home.adapter.getCount() > 0);
		assertEquals("长城一日", home.adapter.getItemAt(0).get("TravelsName"));
	}

	@Test
	public void noteFromAlbumPhotos() throws Exception {
		photo("IMG_1.jpg", "2026:10:01 09:00:00", 39.9042, 116.4074);
		photo("IMG_2.jpg", "2026:10:02 10:00:00", 40.3588, 116.0200);
		MainActivity main = startAsGuide();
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
		type(desc, R.id.cotent, "故宫和长城");
		click(desc, R.id.submit);
		returnResult(write, desc);

		click(write, R.id.destdiv);
		DestinationMulActivity dests = next(write, DestinationMulActivity.class);
		ListView provinces = dests.findViewById(R.id.listView1);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		int beijing = 0;
		while (!"北京".equals(((HashMap<?, ?>) provinces.getAdapter().getItem(beijing)).get("DestName")))
			beijing++;
		provinces.performItemClick(null, beijing, beijing);
		StorageDestCityActivity cities = next(dests, StorageDestCityActivity.class);
		((ListView) cities.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		click(cities, R.id.submit);
		returnResult(dests, cities);
		click(dests, R.id.sure);
		returnResult(write, dests);

		ListView photos = write.findViewById(R.id.list);
		click(photos.getAdapter().getView(2, null, photos).findViewById(R.id.cover_div));
		click(write, R.id.opencheckbox);
		click(write, R.id.sure);
		MyHomeActivity home = next(write, MyHomeActivity.class);
		await(() -> home.adapter.getCount() > 0);
		assertEquals("京郊两日", home.adapter.getItemAt(0).get("TravelsName"));
		assertEquals(1, count("select count(*) from t_travelsinfo where TravelDesc='故宫和长城' and DestListName='北京' and TravelStatus=0"
				+ " and TravelCover=(select id from t_fragmentinfo where OrgPhotoName='IMG_2.jpg')"));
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
	MainActivity startAsGuide() throws Exception {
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
		MainActivity main = startWithPhotoService();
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

	/** The app's start, and the photo service that the splash screen starts (ServiceStarterTask). */
	MainActivity startWithPhotoService() {
		MainActivity main = startApp();
		pics = Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1).get();
		Intent data;
		while ((data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService(com.melvavan.team.pic.DataService.class, data).create().startCommand(0, 1);
		return main;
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
