package com.melvavan.team.pic;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 starts a ScanTask on the main thread.
 */
class LocalPicHandler extends Handler {
	final LocalPicService service;

	LocalPicHandler(LocalPicService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !service.scanning)
			new ScanTask(service).execute();
	}
}
