/*
 * Applies background results to GuideCenterActivity by message code. Code 2 toasts and closes the
 * screen, code 3 shows progress, code 4 ends progress and switches the chat label when a chat
 * friend now exists, and code 5 just ends progress.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GuideCenterHandler extends Handler{
	final GuideCenterActivity activity;
	GuideCenterHandler(GuideCenterActivity activity){
		super();
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			// The application context is used for the toast so it can outlive the activity
			// finished on the next line.
			Toast.makeText(activity.getApplication(), msg.obj.toString(),Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 3:
			activity.showProgress();
			break;
		case 4:
			activity.dismissProgress(false);
			activity.chatFriend=activity.getChatFriend();
			if(activity.chatFriend!=null){
				activity.chatText.setText("对话");
			}
			break;
		case 5:
			activity.dismissProgress(false);
			break;
		}
	}
}
