/*
 * Updates the SNS settings screen from handler messages: what 1 marks Sina Weibo as bound and what
 * 2 marks QQ, setting both the check icon and the flag; other values are ignored.
 */
package com.melvavan.team.controller.myset;

import android.os.Handler;
import android.os.Message;

import com.melvavan.team.R;

class SnsStateHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.sinawbCheck.setImageResource(R.drawable.check_box_checked);
				activity.sinaBound = true;
			break;
			case 2:
				activity.qqwbCheck.setImageResource(R.drawable.check_box_checked);
				activity.qqBound = true;
				break;
			default:
				break;
		}
	}

	final SetSNSActivity activity;

	SnsStateHandler(SetSNSActivity setsnsactivity) {
		super();
		activity = setsnsactivity;
	}
}
