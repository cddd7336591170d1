/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.melvavan.team.controller.hometab;

import android.content.DialogInterface;

/**
 * 关闭弹出框点击事件监听器
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	
	private final MainActivity activity;
	
	DismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
