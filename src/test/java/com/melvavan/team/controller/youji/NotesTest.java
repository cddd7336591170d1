package com.melvavan.team.controller.youji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.comment.CommentFragmentActivity;
import com.melvavan.team.controller.comment.CommentWriteActivity;
import com.melvavan.team.controller.comment.CommentYoujiActivity;
import com.melvavan.team.controller.comment.CommentYoujiWriteActivity;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.BaiduMapPlayActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.DestinationActivity;
import com.melvavan.team.controller.more.DestinationSelectYoujiCityActivity;
import com.melvavan.team.controller.more.StorageDestCityActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.DataService;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

/** The public side of travel notes, each job from the app's start against the backend stand-in. */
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
		assertTrue(text(select, R.id.textSelect).startsWith("当前城市:"));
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

	/** Home tab's search: a destination picked by its first letters, then that place's notes. */
	@Test
	public void searchNotesByDestination() {
		note("3101", "2002", "胡同漫步", "1209", "北京", "2016-10-02", 0);
		MainActivity main = startWithServices();
		waitFor(() -> titles(list(main, 0)).size() == 4);
		click(main, R.id.sousuo);
		DestinationActivity picker = next(main, DestinationActivity.class);
		type(picker, R.id.et_search_text, "北");
		ListView places = (ListView) picker.findViewById(R.id.search_result_list);
		waitFor(() -> places.getCount() == 1);
		pick(places, "北京");
		click(picker, R.id.layout_sure);
		returnResult(main, picker);
		YoujiQueryActivity query = next(main, YoujiQueryActivity.class);
		assertEquals("北京", text(query, R.id.titlename));
		ListView found = ((PullDownListView) query.findViewById(R.id.pulldownlistview)).listView;
		waitFor(() -> found.getAdapter().getCount() == 3); // header, the note, footer
		assertEquals("北京", ((TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.dest)).getText().toString());
		found.performItemClick(null, 1, 1);
		YoujiDetailActivity detail = next(query, YoujiDetailActivity.class);
		assertEquals("3101", detail.getIntent().getStringExtra("TravelsID"));

		// another place picked while a refresh of the first still loads: only its notes are listed
		note("3102", "2002", "外滩夜景", "1210", "上海", "2016-10-03", 0);
		click(query, R.id.query);
		Intent pick = shadowOf(query).getNextStartedActivity();
		synchronized (Server.store) { // the refresh's answer waits, as a slow network's would
			query.onRefresh();
			sleep(300);
			shadowOf(query).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("DestCode", "1210").putExtra("DestName", "上海"));
		}
		waitFor(() -> found.getAdapter().getCount() == 3);
		assertEquals("上海", ((TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.dest)).getText().toString());
	}

	/** The place's notes opened while offline: once the network is back, a pull down lists them. */
	@Test
	public void searchNotesOfflineThenRefresh() {
		note("3101", "2002", "胡同漫步", "1209", "北京", "2016-10-02", 0);
		MainActivity main = startWithServices();
		waitFor(() -> titles(list(main, 0)).size() == 4);
		click(main, R.id.sousuo);
		DestinationActivity picker = next(main, DestinationActivity.class);
		type(picker, R.id.et_search_text, "北");
		ListView places = (ListView) picker.findViewById(R.id.search_result_list);
		waitFor(() -> places.getCount() == 1);
		pick(places, "北京");
		click(picker, R.id.layout_sure);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks = cm.getAllNetworkInfo();
		for (NetworkInfo network : networks)
			shadowOf(cm).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		returnResult(main, picker);
		YoujiQueryActivity query = next(main, YoujiQueryActivity.class);
		assertEquals("亲,当前网络不稳定,请稍后尝试", ShadowToast.getTextOfLatestToast());
		ListView found = ((PullDownListView) query.findViewById(R.id.pulldownlistview)).listView;
		pull(found); // still offline: the pull ends, so that the next one is taken
		settle();
		for (NetworkInfo network : networks)
			shadowOf(cm).setNetworkInfo(network.getType(), network);
		pull(found);
		waitFor(() -> found.getAdapter().getCount() == 3); // header, the note, footer
	}

	/** A note opened from the home tab: its photos by day, upvote after log-in, share, author, maps. */
	@Test
	public void viewANote() {
		MainActivity main = startApp();
		waitFor(() -> titles(list(main, 0)).size() == 3);
		YoujiDetailActivity detail = open(main, 1);
		assertEquals("东京三日", text(detail, R.id.youji_tiltename));
		assertEquals("by: 阿明", text(detail, R.id.textAuthor));
		assertEquals(List.of("第1天", "东京"), List.of(row(detail, 0, R.id.groupTitle), row(detail, 1, R.id.dest)));
		assertEquals("13", Server.store.find("travels", "TravelsID", "3001").get("ViewCount"));
		// upvote: the log-in first, then it counts once
		click(detail, R.id.layoutUpvote);
		logIn(next(detail, LoginWorldActivity.class), "13600000802", "xiaoyupass");
		waitFor(AppSession::isLogin);
		click(detail, R.id.layoutUpvote);
		waitFor(() -> text(detail, R.id.textNumUpvote).equals("1"));
		assertEquals(1, Server.store.count("upvotes", "travelsID", "3001"));

		click(detail, R.id.layoutShare);
		assertEquals("东京三日", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));
		click(detail.headImage);
		Intent author = shadowOf(detail).getNextStartedActivity();
		assertEquals(GuideCenterCustomActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("2001", author.getStringExtra("memberNo"));
		click(detail, R.id.youji_map);
		assertTrue(next(detail, BaiduMapPlayActivity.class).getIntent().getStringExtra("data").startsWith("[{Latitude:35.7,"));
		click(rowView(detail, 1).findViewById(R.id.locate_div));
		assertEquals(35.7, next(detail, BaiduMapLocationActivity.class).getIntent().getDoubleExtra("latitude", 0), 0);
		// back on the list, the note's counts
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		returnResult(main, detail);
		View row = ((HeaderViewListAdapter) list(main, 0).getAdapter()).getWrappedAdapter().getView(1, null, list(main, 0));
		assertEquals(List.of("13", "1"), List.of(((TextView) row.findViewById(R.id.textBrowseNum)).getText().toString(),
				((TextView) row.findViewById(R.id.textProudNum)).getText().toString()));
	}

	/** The viewer from a note's photo: the slideshow to its end, a photo's place, the map app's navigation. */
	@Test
	public void photoViewerAndSlideshow() {
		morePhotos();
		ImageDetailsActivity viewer = viewer(open(startApp(), 1), 1);
		assertEquals("1/3", text(viewer, R.id.titletext));
		viewerMenu(viewer, R.id.map_play);
		assertEquals("开始播放图片", ShadowToast.getTextOfLatestToast());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return "结束播放图片".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals("3/3", text(viewer, R.id.titletext));
		viewerMenu(viewer, R.id.map_location);
		assertEquals(35.7, next(viewer, BaiduMapLocationActivity.class).getIntent().getDoubleExtra("latitude", 0), 0);
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
		viewerMenu(viewer, R.id.map_navigation);
		Intent navigation = shadowOf(viewer).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navigation.getPackage());
		assertTrue(navigation.getDataString().contains("destination=35.7,139.8"));
	}

	/** A photo collected from the note, then taken out of the collection in the viewer. */
	@Test
	public void collectAPhoto() {
		YoujiDetailActivity detail = open(startLoggedIn(), 1);
		click(rowView(detail, 1).findViewById(R.id.collect_div));
		await(() -> "1".equals(row(detail, 1, R.id.youjicollect)));
		assertEquals("2002", Server.store.find("collects", "fragmentID", "30011").get("memberNo"));
		ImageDetailsActivity viewer = viewer(detail, 1);
		assertEquals("1", text(viewer, R.id.collect));
		click(viewer, R.id.collect_div);
		await(() -> viewer.findViewById(R.id.collect).getVisibility() == View.GONE);
		assertEquals(0, Server.store.table("collects").size());
	}

	/** Comments on a whole note: one, then a reply to it from its row; the note's count follows. */
	@Test
	public void commentOnANote() {
		YoujiDetailActivity detail = open(startLoggedIn(), 1);
		click(detail, R.id.layoutComment);
		CommentYoujiActivity comments = next(detail, CommentYoujiActivity.class);
		ListView list = comments.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		click(comments, R.id.addCommentdiv);
		write(comments, CommentYoujiWriteActivity.class, "樱花真美");
		assertEquals("樱花真美", row(list, 0, R.id.textContent));
		list.performItemClick(null, 0, 0);
		assertEquals("回复<雨中行>评论", text(write(comments, CommentYoujiWriteActivity.class, "谢谢"), R.id.titletext));
		assertEquals("回复 @雨中行:  谢谢", row(list, 0, R.id.textContent));
		click(comments, R.id.back);
		returnResult(detail, comments);
		assertEquals("2", text(detail, R.id.textNumComent));
		// opened again, the list comes from the server, the newest first
		click(detail, R.id.layoutComment);
		ListView again = next(detail, CommentYoujiActivity.class).findViewById(R.id.list);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(List.of("回复 @雨中行:  谢谢", "樱花真美"), List.of(row(again, 0, R.id.textContent), row(again, 1, R.id.textContent)));
	}

	/** More comments on a note than a page holds: a tap on the "more" row at the list's end. */
	@Test
	public void tapTheMoreRowOfTheComments() {
		for (int i = 1; i <= 8; i++)
			Server.store.insert("comments", Json.obj("CommentID", "900" + i, "travelsID", "3001", "MemberNo", "2002",
					"CommentContent", "评论" + i, "CommentTime", "2016-04-05 09:0" + i + ":00"));
		YoujiDetailActivity detail = open(startLoggedIn(), 1);
		click(detail, R.id.layoutComment);
		CommentYoujiActivity comments = next(detail, CommentYoujiActivity.class);
		ListView list = comments.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(8, list.getCount()); // a page of 7, then the "more" row
		list.performItemClick(null, 7, 7);
		idle();
		assertEquals(null, shadowOf(comments).getNextStartedActivity());
		assertEquals(false, comments.isFinishing());
	}

	/** A comment on one photo from the viewer: its list shows it, the viewer's count follows. */
	@Test
	public void commentOnAPhoto() {
		ImageDetailsActivity viewer = viewer(open(startLoggedIn(), 1), 1);
		click(viewer, R.id.comment_div);
		CommentFragmentActivity comments = next(viewer, CommentFragmentActivity.class);
		ListView list = comments.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		click(comments, R.id.addCommentdiv);
		write(comments, CommentWriteActivity.class, "这是哪里？");
		assertEquals("这是哪里？", row(list, 0, R.id.cotent));
		click(comments, R.id.back);
		returnResult(viewer, comments);
		assertEquals("1", text(viewer, R.id.comment));
		assertEquals("30011", Server.store.find("comments", "CommentContent", "这是哪里？").get("fragmentID"));
	}

	/** The comment screen opened from a list: the text written and sent, the list told. */
	<T extends Activity> T write(Activity list, Class<T> type, String text) {
		T write = next(list, type);
		type(write, R.id.cotent, text);
		click(write, R.id.submit);
		waitFor(write::isFinishing);
		returnResult(list, write);
		return write;
	}

	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** The app's start with the log-in that it keeps (a seeded member's). */
	MainActivity startLoggedIn() {
		return startLoggedIn("13600000802");
	}

	MainActivity startLoggedIn(String memberID) {
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", memberID);
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		waitFor(() -> titles(list(main, 0)).size() == 3);
		return main;
	}

	/** As waitFor, the device's clock going on, so that delayed messages run. */
	void await(BooleanSupplier condition) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The note 3001 gets a photo on each of the next two days. */
	static void morePhotos() {
		for (int day = 5; day <= 6; day++) {
			Map<String, Object> f = Server.store.insert("fragments", Server.store.find("fragments", "FragmentID", "30011"));
			f.putAll(Json.obj("FragmentID", "3001" + day, "PhotoTime", "2016-04-0" + day + " 09:00:00", "PhotoDesc", day + "日"));
		}
	}

	/** The viewer opened from a photo row of the note. */
	ImageDetailsActivity viewer(YoujiDetailActivity detail, int row) {
		click(rowView(detail, row).findViewById(R.id.photo_div));
		return next(detail, ImageDetailsActivity.class);
	}

	void viewerMenu(ImageDetailsActivity viewer, int item) {
		click(viewer, R.id.more);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
	}

	/** A row of the home tab's hot list opened, its note loaded. */
	YoujiDetailActivity open(MainActivity main, int row) {
		waitFor(() -> list(main, 0).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list(main, 0).getAdapter()).getWrappedAdapter().getCount() > row);
		list(main, 0).performItemClick(null, row + list(main, 0).getHeaderViewsCount(), row);
		YoujiDetailActivity detail = next(main, YoujiDetailActivity.class);
		waitFor(() -> detail.headerView.getVisibility() == View.VISIBLE);
		return detail;
	}

	/** A row of the note's list (day labels and photos, without its header). */
	static View rowView(YoujiDetailActivity detail, int i) {
		return detail.adapter.getView(i, null, detail.listView);
	}

	static String row(YoujiDetailActivity detail, int i, int id) {
		return ((TextView) rowView(detail, i).findViewById(id)).getText().toString();
	}

	// rules

	/** Notes hidden after the list came: the author's own opens (the head leads to the own page, no chat), another's closes. */
	@Test
	public void aHiddenNoteOpensToItsAuthorOnly() {
		MainActivity main = startLoggedIn("13600000801");
		Server.store.find("travels", "TravelsID", "3001").put("TravelStatus", "1");
		Server.store.find("travels", "TravelsID", "3002").put("TravelStatus", "1");
		YoujiDetailActivity own = open(main, 1);
		assertEquals(View.GONE, own.findViewById(R.id.chat_div).getVisibility());
		click(own.headImage);
		assertEquals(GuideCenterActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
		list(main, 0).performItemClick(null, list(main, 0).getHeaderViewsCount(), 0);
		YoujiDetailActivity other = next(main, YoujiDetailActivity.class);
		waitFor(other::isFinishing);
		assertEquals("亲,查看的游记被隐藏或者被删除", ShadowToast.getTextOfLatestToast());
	}

	/** A note upvoted before is not upvoted again; an empty comment is not sent. */
	@Test
	public void upvoteOnceAndNoEmptyComment() {
		Server.store.insert("upvotes", Json.obj("travelsID", "3001", "memberNo", "2002"));
		YoujiDetailActivity detail = open(startLoggedIn(), 1);
		assertEquals("1", text(detail, R.id.textNumUpvote));
		click(detail, R.id.layoutUpvote);
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.layoutComment);
		CommentYoujiActivity comments = next(detail, CommentYoujiActivity.class);
		click(comments, R.id.addCommentdiv);
		CommentYoujiWriteActivity write = next(comments, CommentYoujiWriteActivity.class);
		click(write, R.id.submit);
		assertEquals("亲,评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!write.isFinishing());
		assertEquals(1, Server.store.table("upvotes").size());
		assertEquals(0, Server.store.count("comments", "travelsID", "3001"));
	}

	/** Public notes of the seeded members abroad, with their views. */
	@Before
	public void notesAbroad() {
		note("3001", "2001", "东京三日", "1301", "东京", "2016-04-04", 12);
		note("3002", "2002", "曼谷一日", "1401", "曼谷", "2015-09-02", 30);
		note("3003", "2001", "巴黎周末", "1501", "巴黎", "2016-06-06", 5);
	}

	/** A public note of a member with one photo taken at the destination the day before. */
	static void note(String id, String memberNo, String name, String destCode, String destName, String published, int views) {
		Server.store.insert("travels", Json.obj("TravelsID", id, "MemberNo", memberNo, "TravelsName", name, "TravelStatus", "0",
				"BeginTime", published, "PublishTime", published + " 10:00:00", "DestList", destName, "ViewCount", "" + views));
		Server.store.insert("fragments", Json.obj("FragmentID", id + "1", "MemberNo", memberNo, "TravelsID", id, "DestCode", destCode,
				"DestName", destName, "PhotoTime", published + " 09:00:00", "photoWidth", "800", "photoHeight", "600", "PhotoDesc", name,
				"Latitude", "35.7", "Longitude", "139.8", "PhotoPath", "http://images.travelapp.example/" + id + "_s1.JPG"));
	}

	/** The app's start and the services that its splash screen starts (photos, then data sync). */
	MainActivity startWithServices() {
		MainActivity main = startApp();
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
		Intent data;
		while ((data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			uploads = Robolectric.buildService(DataService.class, data).create().startCommand(0, 1);
		return main;
	}

	ServiceController<DataService> uploads;

	/** The upload service stops with the test, so that its thread sends no later test's notes. */
	@After
	public void stopUploads() {
		if (uploads != null)
			uploads.destroy();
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
