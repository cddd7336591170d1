package com.melvavan.team.pic;

import android.os.AsyncTask;

import java.util.Date;

/**
 * Fetches the destinations changed since the last update (all of them the first time) into
 * t_destinationinfo, and records the time of a successful update in seconds.
 */
class UpdateDestInfoTask extends AsyncTask<Object, Object, Object> {
	final LocalPicService service;

	UpdateDestInfoTask(LocalPicService service) {
		super();
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object... params) {
		long last = service.prefs.getLong("updateDestInfoDate", 0);
		long now = new Date().getTime() / 1000;
		if (UploadManager.syncDestinations(service.dbHelper, last))
			service.prefs.edit().putLong("updateDestInfoDate", now).commit();
		return null;
	}
}
