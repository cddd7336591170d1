package com.melvavan.team.controller.huiyi;

import android.os.Handler;
import android.os.Message;

class PicHandler extends Handler {
	final EditYjPicActivity activity;

	PicHandler(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an Integer. 1 calls confirmDeletePhoto, 2 calls markCover, and other
		// codes are ignored.
		switch (msg.what) {
		case 1:
			activity.confirmDeletePhoto(((Integer) msg.obj).intValue());
			break;
		case 2:
			activity.markCover(((Integer) msg.obj).intValue());
			break;
		}
	}
}
