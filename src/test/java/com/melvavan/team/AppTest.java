package com.melvavan.team;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.global.StartActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.service.location.LocationService;
import com.melvavan.team.util.PrefsStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Server;

/**
 * Base of the tests that run the app against the backend stand-in: the server runs in-process with
 * a fresh store for each test (the app is TestMyApplication, SD card mounted), and the app is
 * started the way the system does it (splash, its location service, then the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static long lastClick;

	@Before
	public void startServer() throws Exception {
		assertTrue("ports 80 and 443 are taken: stubs/servers stop", Server.start());
	}

	@After
	public void stopServer() {
		Server.stop();
	}

	/** Splash screen of a returning user; the system runs the location service that it starts. */
	protected MainActivity startApp() {
		PrefsStore.put("isFirstIn", false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (service.getComponent().getClassName().equals(LocationService.class.getName()))
				Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	/** The activity that the given one started (for a result or not), created and resumed. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished child's result back to the activity that started it. */
	protected void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** A tap, no sooner than the app's guard against rapid repeated taps (1 s) lets it through. */
	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void click(View view) {
		long wait = lastClick + 1100 - System.currentTimeMillis();
		if (wait > 0)
			sleep(wait);
		lastClick = System.currentTimeMillis();
		view.performClick();
		idle();
	}

	/** The view of that id in the dialog shown last, or null (no dialog, or another one). */
	protected static View dialogView(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads and the server answer). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The log-in screen, opened from the "mine" tab of a logged-out user. */
	protected LoginWorldActivity openLogin(MainActivity main) {
		click(main, R.id.setting_layout);
		return next(main, LoginWorldActivity.class);
	}

	protected void logIn(LoginWorldActivity login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		click(login, R.id.submit);
	}

	protected static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A member registered through the backend's own registration calls (not through the app). */
	protected static void member(String memberID, String password, String name) throws Exception {
		post("Memberinfo_sendPhoneMessageCode.do", "memberNo=&memberID=" + memberID + "&mobilePhone=" + memberID);
		post("Memberinfo_memberReg.do", "memberID=" + memberID + "&memberPwd=" + password + "&memberName="
				+ URLEncoder.encode(name, "UTF-8") + "&code=" + Server.smsCode(memberID) + "&mobileUniqueCode=");
	}

	protected static void post(String path, String form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://api.sample-host.example/" + path).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		con.getInputStream().readAllBytes();
	}

	/**
	 * Each test runs on a fresh install's database: the app's database helper is a singleton that
	 * would keep the database of the test before open.
	 */
	@Before
	public void freshDatabase() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** The app's chat store keeps the database of its process; each test's app has its own. */
	@Before
	public void forgetChatStore() throws Exception {
		java.lang.reflect.Field dao = com.melvavan.team.yiqi.chat2.ChatDao.class.getDeclaredField("instance");
		dao.setAccessible(true);
		dao.set(null, null);
	}
}
