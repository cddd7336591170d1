package com.melvavan.team.pic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A start request, a newly saved photo or a new location fix each start a library scan.
 */
class PicCommandReceiver extends BroadcastReceiver {
	final LocalPicService service;

	PicCommandReceiver(LocalPicService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.handler.sendEmptyMessage(1);
	}
}
