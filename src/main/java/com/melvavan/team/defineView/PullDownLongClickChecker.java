/*
 * Runnable that, when run, schedules the PullDownListView's longPressRunnable 100 ms later, but
 * only if its list has an item long-click listener.
 */
package com.melvavan.team.defineView;

class PullDownLongClickChecker implements Runnable {
	final PullDownListView pullDownView;
	
	PullDownLongClickChecker(PullDownListView pullDownListView) {
		pullDownView = pullDownListView;
	}
	
	@Override
	public void run()
	{
		if (pullDownView.listView.getOnItemLongClickListener() != null)
			pullDownView.postDelayed(pullDownView.longPressRunnable, 100);
	}
}
