/*
 * Runnable that, when run, schedules the DragListView's longPressRunnable 100 ms later, but only
 * if the inner list has an item long-click listener.
 */
package com.melvavan.team.defineView;

class DragLongClickChecker implements Runnable {
	final DragListView dragView;
	
	DragLongClickChecker(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void run()
	{
		if (dragView.listView.getOnItemLongClickListener() != null)
			dragView.postDelayed(dragView.longPressRunnable, 100);
	}
}
