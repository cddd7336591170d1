package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1: the prices are loaded and shown. what 2: loading failed, msg.obj is shown and the page
 * closes. what 3: the prices are saved and the page closes. what 4: saving failed, msg.obj is
 * shown.
 */
class PriceHandler extends Handler {
	final GuideSetPriceActivity activity;

	PriceHandler(GuideSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog(false);
		switch (msg.what) {
		case 1:
			activity.refreshViews();
			break;
		case 2:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 3:
			Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
			activity.finishWithPrompt(true);
			break;
		case 4:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
