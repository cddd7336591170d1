/*
 * Click handler for a DragListView that calls loadMore on a click only while the view's
 * loadMoreEnabled flag is false.
 */
package com.melvavan.team.defineView;

import android.view.View;

class DragClickGuardListener implements View.OnClickListener {
	final DragListView dragView;
	
	DragClickGuardListener(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void onClick(View v) {
		if (!dragView.loadMoreEnabled)
			dragView.loadMore();	
	}
}
