/*
 * Runs UI updates for GuideCenterCustomActivity on its looper, chosen by message code. Codes 1–4
 * cover loading, fatal errors that close the screen, list data arrival and toasts. Codes 5–7 cover
 * the progress dialog around adding a friend.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class GuideCenterCustomHandler extends Handler {
	final GuideCenterCustomActivity activity;
	GuideCenterCustomHandler(GuideCenterCustomActivity activity){
		super();
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startLoading();
			break;
		case 2:
			// The sender must put a message in obj, because toString is called on it
			// unconditionally.
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 3:
			if(activity.isFirstLoad){
				activity.isFirstLoad=false;
				activity.progressLayout.setVisibility(View.GONE);
			}
			// Item clicks are turned off while the backing list is replaced and turned back on
			// after the adapter is notified.
			activity.listView.setOnItemClickListener(null);
			if(activity.isFirstLoad||activity.isRefreshing){
				activity.travelList.clear();
			};
			// msg.obj must be an ArrayList of list items, or this cast throws.
			activity.travelList.addAll((ArrayList) msg.obj);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setOnItemClickListener(activity);
			activity.noMoreData=false;
			activity.isRefreshing=false;
			activity.stopLoading();
			break;
		case 4:
			Toast.makeText(activity, msg.obj.toString(),	Toast.LENGTH_LONG).show();
			break;
		case 5:
			activity.showProgressDialog();
			break;
		case 6:
			activity.dismissProgress(false);
			// After a successful add, the button changes to chat mode only when the friend can now
			// be found.
			activity.chatFriend=activity.findChatFriend();
			if(activity.chatFriend!=null){
				activity.chatButton.setText("对话");
			}
			break;
		case 7:
			activity.dismissProgress(false);
			break;
		}
	}
}
