/*
 * Drives the app's update check from start-up: newVersion rewrites the server's version record
 * before startApp, and updateDialog advances the main looper two seconds and waits for the dialog
 * that the check raises. Each test then taps a button and checks the outcome. The mine-tab test
 * leaves the record unchanged and expects the 已是最新版本 toast.
 */
package com.melvavan.team.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The update check, at start (2 s after the main screen) and from the mine tab. */
public class AppUpdaterTest extends AppTest {

	/** The server offers version 2 (the app is 1). */
	private static void newVersion(int mustUpdate) {
		// The record is changed in place, so this must run before startApp for the start-up check
		// to see it; verCode is stored as a string and isMustUpdate as an int.
		Map<String, Object> v = Server.store.one("version");
		v.put("verCode", "2");
		v.put("verName", "2.0");
		v.put("msg", "修复了若干问题");
		v.put("isMustUpdate", mustUpdate);
	}

	private AlertDialog updateDialog(MainActivity main) {
		// Idling the looper for two seconds runs the delayed start-up check, and waitFor then
		// covers the answer arriving from another thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedThenRefusedBySignature() {
		newVersion(0);
		MainActivity main = startApp();
		AlertDialog dialog = updateDialog(main);
		assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the tap shows the download's notification (before the download's own messages run)
		while (shadowOf(manager).getNotification(110) == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// the download starts and closes the app; the stand-in's file is no signed copy of the app
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone is not enough: the tap must also have finished the main screen, cleared
		// notification 110 and left no downloaded file behind.
		assertTrue(main.isFinishing());
		assertNull(shadowOf(manager).getNotification(110));
		assertFalse(new File(StorageUtil.appDir + "/" + StorageUtil.updateFolderName, "tuanyou.apk").exists());
	}

	@Test
	public void forcedUpdateOffersOnlyExitAndUpdateAndExitClosesTheApp() {
		newVersion(1);
		MainActivity main = startApp();
		AlertDialog dialog = updateDialog(main);
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("修复了若干问题"));
		// With isMustUpdate 1 the neutral button is hidden, so the negative 退出 button is the only
		// way to decline, and it closes the app.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionFromTheMineTabIsTheLatest() throws Exception {
		// Log-in state is written to PrefsStore before startApp so the app starts already logged
		// in; waiting on loggedIn keeps the taps from running before the session is restored.
		member("13800000021", "secret", "小周");
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", "13800000021");
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		click(main, R.id.setting_layout);
		click(main, R.id.more_check_update);
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
