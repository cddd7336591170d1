/*
 * Builds a plain-text ACTION_SEND intent whose subject is the title and whose body is the title, a
 * newline and the member's download URL. It then opens the system chooser with the same title.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.content.Intent;

import com.melvavan.team.util.AppSession;

/**
 * 分享应用：标题加下载地址，交给系统的分享选择
 */
class ShareHelper {
	private final Activity activity;

	ShareHelper(Activity activity) {
		this.activity = activity;
	}

	void share(String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// AppSession.member must be set before share is called, because getDownloadUrl is invoked
		// on it directly.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + AppSession.member.getDownloadUrl());
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
