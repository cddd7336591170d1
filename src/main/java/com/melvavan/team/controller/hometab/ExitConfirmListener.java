/*
 * Dialog button listener that dismisses its dialog and then finishes the owning activity, for
 * whichever button it is attached to.
 */
package com.melvavan.team.controller.hometab;

import android.content.DialogInterface;

/**
 * 退出应用弹出框内部点击事件监听器
 *
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	
	private final MainActivity activity;
	
	ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
