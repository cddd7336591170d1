/*
 * Shows a bank-list load failure as a long toast, on the thread whose Looper created the handler.
 * msg.obj must be non-null because toString is called on it; other what codes are ignored.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1: loading the bank list failed; msg.obj is shown.
 */
class BankHandler extends Handler {
	final GuideInfoSetBankNameActivity activity;

	BankHandler(GuideInfoSetBankNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
