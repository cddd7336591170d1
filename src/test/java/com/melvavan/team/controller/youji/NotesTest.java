package com.melvavan.team.controller.youji;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.DestinationSelectYoujiCityActivity;
import com.melvavan.team.controller.more.StorageDestCityActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.DataService;
import com.melvavan.team.pic.LocalPicService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Json;
import backend.Server;

/** The public side of travel notes (#8), each job from the app's start against the backend stand-in. */
public class NotesTest extends AppTest {

	/** Home tab: hot and latest notes, a city chosen, then pull to refresh and load more. */
	@Test
	public void browseTheHomeTabByCity() {
		MainActivity main = startWithServices();
		waitFor(() -> titles(list(main, 0)).size() == 3);
		assertEquals(List.of("曼谷一日", "东京三日", "巴黎周末"), titles(list(main, 0)));
		click(main, R.id.zb_div);
		waitFor(() -> titles(list(main, 1)).size() == 3);
		assertEquals(List.of("巴黎周末", "东京三日", "曼谷一日"), titles(list(main, 1)));

		click(main, R.id.layoutDest);
		DestinationSelectYoujiCityActivity select = next(main, DestinationSelectYoujiCityActivity.class);
		waitFor(() -> select.findViewById(R.id.listView1) != null && ((ListView) select.findViewById(R.id.listView1)).getCount() == 6);
		pick((ListView) select.findViewById(R.id.listView1), "日本"); // rows: F, 法国, J, 日本, T, 泰国
		StorageDestCityActivity cities = next(select, StorageDestCityActivity.class);
		pick((ListView) cities.findViewById(R.id.listView1), "东京");
		click(cities, R.id.submit);
		returnResult(select, cities);
		returnResult(main, select);
		waitFor(() -> titles(list(main, 0)).size() == 1 && titles(list(main, 1)).size() == 1);
		assertEquals(List.of("东京三日"), titles(list(main, 0)));

		for (int i = 1; i <= 10; i++)
			Server.store.insert("travels", Json.obj("TravelsID", "" + (5000 + i), "MemberNo", "2002", "TravelsName", "东京" + i,
					"TravelStatus", "0", "PublishTime", "2016-05-" + (10 + i) + " 10:00:00", "DestList", "东京"));
		pull(list(main, 1));
		waitFor(() -> titles(list(main, 1)).size() == 10);
		assertEquals("东京10", titles(list(main, 1)).get(0));
		settle();
		footer(list(main, 1)).performClick();
		waitFor(() -> titles(list(main, 1)).size() == 11);
		assertEquals("东京三日", titles(list(main, 1)).get(10));
		settle();
		assertEquals(main.getString(R.string.msg_loading_over), ((TextView) footer(list(main, 1))).getText().toString());
	}

	/** The app's start and the services that its splash screen starts (photos, then data sync). */
	MainActivity startWithServices() {
		MainActivity main = startApp();
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
		Intent data;
		while ((data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService(DataService.class, data).create().startCommand(0, 1);
		return main;
	}

	/** The device's clock goes on, so that the lists' delayed end of loading runs. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The list of a page of the home tab's pager (0 hot, 1 latest). */
	static ListView list(MainActivity main, int page) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.msg_viewPager + ":" + page);
		return ((PullDownListView) f.getView().findViewById(R.id.pulldownlistview)).listView;
	}

	/** The titles of the rows a list shows. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.textTitle)).getText().toString());
		return titles;
	}

	static View footer(ListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The finger pulls the list down from its top and lets go. */
	void pull(ListView list) {
		View v = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 400; y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		idle();
	}

	/** Taps the row of a list whose text is the name. */
	void pick(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (hasText(row, name)) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (hasText(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
