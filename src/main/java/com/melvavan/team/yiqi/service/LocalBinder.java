package com.melvavan.team.yiqi.service;

import android.os.Binder;

/**
 * Hands the running XmppAppService to a bound activity.
 */
public class LocalBinder extends Binder {
	final XmppAppService service;

	LocalBinder(XmppAppService service) {
		this.service = service;
	}

	public XmppAppService getService() {
		return service;
	}
}
