package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1 (local languages loaded) goes on to the service languages, what 5 (cities loaded) opens
 * the city selector if the user asked for it, and 2, 4 and 6 (failures) close the loading dialog
 * and show msg.obj. what 3 needs nothing more.
 */
class ConditionMessageHandler extends Handler {
	final CustomConditionSetActivity activity;

	ConditionMessageHandler(CustomConditionSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.loadServerLangs();
			break;
		case 5:
			if (activity.cityPicking) {
				activity.openCitySelector();
			}
			break;
		case 2:
		case 4:
		case 6:
			activity.dismissLoading(false);
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
