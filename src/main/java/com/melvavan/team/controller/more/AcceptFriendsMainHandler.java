/*
 * Posted messages with what 1 make the owning AcceptFriendsMainActivity start a new activity;
 * every other message code is ignored.
 */
package com.melvavan.team.controller.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class AcceptFriendsMainHandler extends Handler{
	final AcceptFriendsMainActivity activity;
	AcceptFriendsMainHandler(final AcceptFriendsMainActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(activity, SinaFriendsActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
}
