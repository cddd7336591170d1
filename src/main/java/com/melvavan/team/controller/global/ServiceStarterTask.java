/*
 * Starts LocalPicService and XmppAppService with explicit intents built from the application
 * context; StartActivity calls run directly on the main thread right after SDK setup.
 */
package com.melvavan.team.controller.global;

import android.content.Intent;

import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.yiqi.service.XmppAppService;

class ServiceStarterTask implements Runnable {
	
	final StartActivity activity;
	
	ServiceStarterTask(final StartActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intentPic = new Intent();
		intentPic.setClass(activity.getApplicationContext(),
				LocalPicService.class);
		activity.startService(intentPic);
		
		Intent intentXmpp = new Intent();
		intentXmpp.setClass(activity.getApplicationContext(),
				XmppAppService.class);
		activity.startService(intentXmpp);

	}

}
