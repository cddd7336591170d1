package com.melvavan.team.pic;

import java.util.TimerTask;

/**
 * Run once by the clean timer: drops library rows whose photo file is gone.
 */
class LocateTimerTask extends TimerTask {
	final LocalPicService service;

	LocateTimerTask(LocalPicService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		service.removeMissingPhotos();
	}
}
