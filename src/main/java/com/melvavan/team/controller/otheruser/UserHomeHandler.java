/*
 * Turns message codes from the friend threads into UI updates on the main thread. Codes 11 and 14
 * broadcast a friends-list refresh and pass "1" and "0" to setResultType. Codes 11 and 12 hide the
 * spinner and call openChat, 14 and 15 hide it and show a success or failure toast, and 17 shows
 * it. Any other code is ignored.
 */
package com.melvavan.team.controller.otheruser;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.yiqi.service.XmppAppService;

class UserHomeHandler extends Handler {
	
	final UserHomeActivity activity;
	
	UserHomeHandler( UserHomeActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11: {
			Intent i = new Intent("FriendsAndRoomListActivity.reflesh");
			XmppAppService.context.sendBroadcast(i);
			activity.progressBarLayout.setVisibility(View.GONE);
			activity.setResultType("1");
			activity.openChat();
		}
			break;

		case 12:
			activity.progressBarLayout.setVisibility(View.GONE);
			activity.openChat();
			break;

		case 14: {
			Intent i = new Intent("FriendsAndRoomListActivity.reflesh");
			XmppAppService.context.sendBroadcast(i);
			activity.setResultType("0");
			activity.adapter.notifyDataSetChanged();
			activity.progressBarLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT)
					.show();
		}
			break;

		case 15:
			activity.progressBarLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "删除好友失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case 17:
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
