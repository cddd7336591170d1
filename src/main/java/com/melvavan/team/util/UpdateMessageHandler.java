/*
 * Handles results of the app update flow. Each message carries the Activity in obj, and its what
 * code selects a toast, dialog, exit, install or notification cancel. Marking the member loaded
 * stops CommonUtils.isNetworkConnected from checking again, which the mandatory-update branch does
 * not do.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		
		try {
			Activity activity = (Activity) msg.obj;
			if (msg.what == -10) {
				
				if (AppUpdater.forceUpdate) {
					Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (msg.what == 10) {
				if (AppUpdater.latestVersionCode > AppUpdater.localVersionCode) {

					if (AppUpdater.mustUpdateFlag == 1) {
						AppUpdater.showMustUpdateDialog(activity);
					} else {
						AppUpdater.showUpdateDialog(activity);
						AppSession.member.setLoaded(true);
					}

				} else {
					if (AppUpdater.forceUpdate) {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT)
								.show();
					}
					AppSession.member.setLoaded(true);
				}
			} else if (msg.what == 11) {
				Toast.makeText(activity, "开始下载app", Toast.LENGTH_SHORT).show();
				AppUpdater.forceExit(activity);
			} else if (msg.what == 12) {
				AppUpdater.installApk(activity);
			}
			else if (msg.what == 13) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				AppUpdater.cancelNotification();
			}
			// Reset after every handled message, so the forceUpdate toasts appear only for the
			// check that set the flag. An exception skips this reset.
			AppUpdater.forceUpdate=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
