package com.melvavan.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.melvavan.team.controller.global.StartActivity;

/**
 * The host runner (not a test; README: the start command). Under Robolectric it starts the app as
 * Android does: the application from the manifest, then the launcher activity; it runs the main
 * looper, creates the services the app starts, follows each activity the app starts, and prints
 * each screen's activity name and visible texts. A first run shows the guide and then the main
 * screen with its tabs; a later run goes to the main screen directly.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

	/** Forgets the activities and services of an earlier test; the services stop (their threads too). */
	static void reset() {
		for (ServiceController<? extends Service> service : services.values())
			service.destroy();
		services.clear();
		running.clear();
	}

	/** Destroys the activities that have finished, as Android does. */
	static void reap() {
		for (int i = running.size() - 1; i >= 0; i--)
			if (running.get(i).get().isFinishing())
				running.remove(i).pause().stop().destroy();
	}

	static Activity launch(Class<? extends Activity> type, Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		running.add(controller);
		return controller.get();
	}

	/** Runs the main looper and the started services until the app starts an activity. */
	static Activity next(long timeoutMs) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null)
				startService(service);
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				reap();
				return launch(activityClass(intent), intent);
			}
			Thread.sleep(20);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	/** Creates the service on its first start, as Android does, then hands it the start. */
	@SuppressWarnings("unchecked")
	static void startService(Intent intent) {
		try {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null)
				services.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
			service.withIntent(intent).startCommand(0, services.size());
		} catch (Exception e) {
			System.out.println("service " + intent.getComponent().getShortClassName() + " failed: " + e);
		}
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0)
				out.add(text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	static void print(Activity activity, String label) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + (label == null ? "" : " (" + label + ")"));
		for (String text : texts(activity.getWindow().getDecorView()))
			System.out.println("   " + text);
	}

	private void launch(String run) throws Exception {
		System.out.println("#### " + run);
		reap();
		Activity activity = launch(StartActivity.class,
				RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melvavan.team"));
		print(activity, null);
		while ((activity = next(30000)) != null) {
			if (activity.getClass().getSimpleName().equals("GuideActivity")) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
				for (int page = 0; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page);
					print(activity, "page " + (page + 1));
				}
				activity.findViewById(R.id.layoutBottom).performClick();
			} else if (activity.getClass().getSimpleName().equals("MainActivity")) {
				print(activity, null);
				int[] tabs = { R.id.message_layout, R.id.contacts_layout, R.id.news_layout, R.id.setting_layout };
				for (int tab : tabs) {
					activity.findViewById(tab).performClick();
					print(activity, "tab " + activity.getResources().getResourceEntryName(tab));
					Activity opened = next(2000);
					if (opened != null)
						print(opened, "opened from the tab");
				}
				return;
			} else
				print(activity, null);
		}
		System.out.println("(no further screen)");
	}

	@Test
	public void start() throws Exception {
		backend.Server.start();
		reset();
		launch("first run");
		launch("later run");
	}
}
