/*
 * Exercises the app's push handling by broadcasting intents with the push SDK's actions and extras
 * to the app's own package, then running Robolectric's main looper and checking toasts,
 * notifications, opened screens and list rows. The push helper builds each broadcast, and tap
 * chains a notification opening to the delayed work of the main screen. The list, rows and newFlag
 * helpers reach the message rows through the PullDownListView's header-wrapped adapter. Each test
 * seeds Server.store tables, and PrefsStore login state where it needs one, before startApp,
 * because the app reads both as it starts.
 */
package com.melvavan.team.controller.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.message.MessageMainActivity;
import com.melvavan.team.controller.message.SystemDetailActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

import cn.jpush.android.api.JPushInterface;

/**
 * The push jobs: the push SDK's part is played by the intents it sends to the app's receiver
 * (JpushReceiver, as the manifest registers it).
 */
public class PushTest extends AppTest {

	/** What the push SDK sends to the app: the action and its extras (name, value pairs). */
	static void push(String action, String... extras) {
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to receivers inside the app's own package.
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		// Extras are taken as name, value pairs, so an odd count indexes past the end and throws
		// ArrayIndexOutOfBoundsException before anything is sent.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// The receiver only runs once the looper is driven, so callers follow this with idle or
		// waitFor.
		app.sendBroadcast(intent);
	}

	/** The user taps a notification with the given code; the main screen handles it after 800 ms. */
	MainActivity tap(Activity current, String code) {
		// The extra is a JSON object whose JPushCode is the code as a string; code "21" gives
		// {"JPushCode":"21"}.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"JPushCode\":\"" + code + "\"}");
		// Idling runs the receiver, which starts MainActivity; next() then picks that started
		// activity up from the current one.
		idle();
		MainActivity main = next(current, MainActivity.class);
		// Advancing the paused clock by 800 ms runs the main screen's delayed handling of the
		// code, which starts the target screen that callers fetch with next(main, ...).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return main;
	}

	static ListView list(Activity messages) {
		return ((PullDownListView) messages.findViewById(R.id.pulldownlistview)).listView;
	}

	/** The message rows (the list's own adapter, without the pull-down header and footer). */
	static ListAdapter rows(ListView list) {
		// Assumes the list has header or footer views, so its adapter is a HeaderViewListAdapter;
		// the wrapped adapter indexes message rows from 0.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int newFlag(ListView list, int row) {
		// Builds a fresh row view for that position and returns the flag's visibility constant,
		// View.VISIBLE when the message counts as new.
		return rows(list).getView(row, null, list).findViewById(R.id.msg_system_newflag).getVisibility();
	}

	@Test
	public void customMessageSoundsAndShowsOnTheMainScreenElseGoesToTheStatusBar() {
		MainActivity main = startApp();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "导游", JPushInterface.EXTRA_MESSAGE, "您的订单已确认");
		// While the main screen is alive, a custom message is shown as a toast and the app
		// rebroadcasts it under its own MESSAGE_RECEIVED_ACTION.
		waitFor(() -> "您的订单已确认".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(broadcast("com.melvavan.team.MESSAGE_RECEIVED_ACTION"));

		// the user leaves the app: the main screen is destroyed, the next message is a notification
		main.onBackPressed();
		idle();
		// The tap on the exit dialog's button2 makes the main screen finish, as the next assertion
		// checks.
		click(dialogView(android.R.id.button2));
		assertTrue(main.isFinishing());
		// finish() alone does not run the later lifecycle callbacks here, so Instrumentation
		// drives pause, stop and destroy to make the screen really gone.
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "导游发来新消息");
		idle();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 180, and its content intent must start MainActivity.
		assertNotNull(shadowOf(manager).getNotification(180));
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(180).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void tappedNotificationOpensTheSystemMessages() {
		MainActivity main = startApp();
		click(main, R.id.message_layout);
		// a system notice arrives: the message tab asks for the count of new messages
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"JPushCode\":\"1\"}");
		waitFor(() -> main.findViewById(R.id.friendroom_sysmsg).getVisibility() == View.VISIBLE);
		assertEquals("3/3", text(main, R.id.friendroom_sysmsg));

		MessageMainActivity messages = next(tap(main, "1"), MessageMainActivity.class);
		ListView list = list(messages);
		ListAdapter rows = rows(list);
		waitFor(() -> rows.getCount() == 3);
		View first = rows.getView(0, null, list);
		assertEquals("旅行攻略", ((android.widget.TextView) first.findViewById(R.id.msg_system_message_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.msg_system_newflag).getVisibility());
		// the list was read: the message tab hears that no message is new
		waitFor(() -> main.findViewById(R.id.friendroom_sysmsg).getVisibility() == View.GONE);

		// Position 3 with id 2: list positions count the pull-down header, so wrapped row 2 sits
		// at list position 3.
		list.performItemClick(rows.getView(2, null, list), 3, 2);
		SystemDetailActivity detail = next(messages, SystemDetailActivity.class);
		assertEquals("本周六22:00至23:00系统维护，期间暂停服务。", text(detail, R.id.msg_system_messageContent_textView));
		detail.finish();
		// Delivers the detail screen's result to the message list, after which row 2 is redrawn
		// with its new flag gone.
		returnResult(messages, detail);
		assertEquals(View.GONE, newFlag(list, 2));
	}

	@Test
	public void systemMessagesPageByTwentyOpenPagesAndPicturesAndLaterOnlyNewerOnesAreNew() {
		// Ids 4 to 23 add 20 messages, PublishTime seconds 14 to 33. Together with the 3 seeded
		// ones the first page shows 20 rows and the second page brings the total to 23.
		for (int i = 4; i <= 23; i++)
			Server.store.insert("sysMessages", Json.obj("SysMsgId", "" + i, "SysTitle", "通知" + i, "SysContent", "第" + i + "条",
					"messageUrl", "", "PublishTime", "2015-07-01 10:00:" + (10 + i)));
		MainActivity main = startApp();
		MessageMainActivity messages = next(tap(main, "1"), MessageMainActivity.class);
		ListView list = list(messages);
		waitFor(() -> rows(list).getCount() == 20);
		// The last position of the header-wrapped adapter is the footer, and a click on it loads
		// the next page.
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		waitFor(() -> rows(list).getCount() == 23);

		list.performItemClick(rows(list).getView(0, null, list), 1, 0);
		SystemDetailActivity page = next(messages, SystemDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.msg_system_messageURl_webView);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://app.journeyco.example/youji.html", shadowOf(web).getLastLoadedUrl());
		list.performItemClick(rows(list).getView(1, null, list), 2, 1);
		SystemDetailActivity picture = next(messages, SystemDetailActivity.class);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.msg_system_messageURl_ImageView).getVisibility());
		assertEquals("现在可以在导游页预约导游了。", text(picture, R.id.msg_system_messageContent_textView));

		// a message published after this read is the only new one next time
		sleep(1000);
		Server.store.insert("sysMessages", Json.obj("SysMsgId", "24", "SysTitle", "新功能", "SysContent", "新功能上线", "messageUrl", "",
				"PublishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		ListView again = list(next(tap(main, "1"), MessageMainActivity.class));
		waitFor(() -> rows(again).getCount() == 20);
		// Only row 0, the message inserted after the last read, keeps its new flag.
		assertEquals(View.VISIBLE, newFlag(again, 0));
		assertEquals(View.GONE, newFlag(again, 1));
	}

	/** A member whose guide audit the backend approved; his member number. */
	static String guide(String memberID, String name) throws Exception {
		member(memberID, "secret", name);
		String no = (String) Server.store.find("members", "memberID", memberID).get("memberNo");
		// TourGuideNo is "T" plus the member number, the form that book() rebuilds from guideNo.
		Server.store.insert("guides", Json.obj("MemberNo", no, "AuditStatus", "2", "TourGuideNo", "T" + no, "TourGuideName", name,
				"TourGuidePhone", memberID, "Sex", "1", "Birthday", "1980-05-01"));
		return no;
	}

	/** A booking of the guide for a day, through the booking screen's backend call. */
	static void book(String memberID, String name, String guideNo) throws Exception {
		// LocalDate.toString gives yyyy-MM-dd, the day three days ahead, used as service date,
		// start and end.
		String day = LocalDate.now().plusDays(3).toString();
		// Names go URL-encoded in UTF-8 because the form body carries Chinese text.
		post("TourGuideInfo_saveServiceOrderInfo.do", "memberNo=" + Server.store.find("members", "memberID", memberID).get("memberNo")
				+ "&memberPhone=" + memberID + "&tourGuideMemberNo=" + guideNo + "&tourGuideNo=T" + guideNo + "&areaCode=1209&areaName="
				+ URLEncoder.encode("北京", "UTF-8") + "&memberName=" + URLEncoder.encode(name, "UTF-8") + "&serviceDates=" + day
				+ "&price=300&totalPrice=300&memberMsg=&serviceStartTime=" + day + "&serviceEndTime=" + day);
	}

	static String firstName(CustomOrderListActivity orders) {
		ListView list = list(orders);
		return ((android.widget.TextView) rows(list).getView(0, null, list).findViewById(R.id.textName)).getText().toString();
	}

	/** Code 21 opens the member's own bookings of guides, code 22 the orders of the guide's customers. */
	@Test
	public void orderCodesOpenTheServiceOrderLists() throws Exception {
		// The logged-in guide books another guide, and a separate customer books the logged-in
		// guide, so each of the two lists holds exactly one row.
		String wang = guide("13900000031", "王导");
		book("13900000031", "王导", guide("13900000032", "李导"));
		member("13800000031", "secret", "丁先生");
		book("13800000031", "丁先生", wang);
		// These saved preferences make startApp log in again silently; the wait for loggedIn keeps
		// later screens from loading before the session exists.
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", "13900000031");
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);

		MainActivity again = tap(main, "21");
		CustomOrderListActivity own = next(again, CustomOrderListActivity.class);
		waitFor(() -> rows(list(own)).getCount() == 1);
		assertEquals("李导", firstName(own));
		// tap returns the MainActivity it went through, so the second tap chains from that screen
		// and not from the first order list.
		CustomOrderListActivity customers = next(tap(again, "22"), CustomOrderListActivity.class);
		waitFor(() -> rows(list(customers)).getCount() == 1);
		assertEquals("丁先生", firstName(customers));
	}
}
