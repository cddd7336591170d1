package com.melvavan.team.controller.huiyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.melvavan.team.AppTest;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.pic.LocalPicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The member's own travel notes (#9), each from the app's start against the backend stand-in. */
public class MyNotesTest extends AppTest {

	@Test
	public void destinationsSyncIntoTheLocalTable() {
		startWithPhotoService();
		waitFor(() -> count("select count(*) from t_destinationinfo") == 12);
		assertEquals(1, count("select count(*) from t_destinationinfo where DestName='北京' and ParentDestCode=1208"));
	}

	/** The app's start, and the photo service that the splash screen starts (ServiceStarterTask). */
	MainActivity startWithPhotoService() {
		MainActivity main = startApp();
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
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
