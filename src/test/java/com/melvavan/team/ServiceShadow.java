package com.melvavan.team;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Android treats startForeground with id 0 as "not in the foreground" and never reads the
 * notification; Robolectric's ShadowService reads it. This shadow keeps Android's rule.
 */
@Implements(Service.class)
public class ServiceShadow extends ShadowService {
	@Implementation
	protected void startForeground(int id, Notification notification) throws Exception {
		if (id != 0)
			super.startForeground(id, notification);
	}
}
