/*
 * Runnable that marks a long press as triggered on a PullDownListView and sends it a synthetic
 * cancel event built from the stored down event.
 */
package com.melvavan.team.defineView;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

class PullDownLongPressRunnable implements Runnable {
	final PullDownListView pullDownView;
	
	PullDownLongPressRunnable(PullDownListView pullDownListView) {
		pullDownView = pullDownListView;
	}
	
	@Override
	public void run() {
		pullDownView.longPressTriggered = true;
		// The cancel event reuses the down event's position and meta state and is stamped one
		// long-press timeout after it, so downEvent must be set before this runs.
		MotionEvent cancelEvent = MotionEvent.obtain(pullDownView.downEvent.getDownTime(), pullDownView.downEvent.getEventTime()
				+ ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, pullDownView.downEvent.getX(), pullDownView.downEvent.getY(),
				pullDownView.downEvent.getMetaState());
		pullDownView.dispatchCancelEvent(cancelEvent);
	}
}
