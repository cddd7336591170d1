package com.melvavan.team.controller.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvavan.team.AppTest;
import com.melvavan.team.controller.hometab.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The push jobs: the push SDK's part is played by the intents it sends to the app's receiver
 * (JpushReceiver, as the manifest registers it).
 */
public class PushTest extends AppTest {

	/** What the push SDK sends to the app: the action and its extras (name, value pairs). */
	static void push(String action, String... extras) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(intent);
	}

	@Test
	public void customMessageSoundsAndShowsOnTheMainScreenElseGoesToTheStatusBar() {
		MainActivity main = startApp();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "导游", JPushInterface.EXTRA_MESSAGE, "您的订单已确认");
		waitFor(() -> "您的订单已确认".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(broadcast("com.melvavan.team.MESSAGE_RECEIVED_ACTION"));

		// the user leaves the app: the main screen is destroyed, the next message is a notification
		main.onBackPressed();
		idle();
		click(dialogView(android.R.id.button2));
		assertTrue(main.isFinishing());
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "导游发来新消息");
		idle();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(180));
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(180).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
