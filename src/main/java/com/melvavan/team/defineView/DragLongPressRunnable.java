/*
 * Runnable that marks a long press as triggered on a DragListView and sends it a synthetic cancel
 * event built from the stored down event.
 */
package com.melvavan.team.defineView;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

class DragLongPressRunnable implements Runnable {
	final DragListView dragView;
	
	DragLongPressRunnable(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void run() {
		dragView.longPressTriggered = true;
		// The cancel event keeps the down event's position and meta state and is timed one
		// long-press timeout after it, so downEvent must be set before this runs.
		MotionEvent cancelEvent = MotionEvent.obtain(dragView.downEvent.getDownTime(), dragView.downEvent.getEventTime()
				+ ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, dragView.downEvent.getX(), dragView.downEvent.getY(),
				dragView.downEvent.getMetaState());
		dragView.dispatchCancelEvent(cancelEvent);
	}
}
