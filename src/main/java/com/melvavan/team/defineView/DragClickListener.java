/*
 * Click handler that passes every click to the owning DragListView's loadMore, with no condition.
 */
package com.melvavan.team.defineView;

import android.view.View;

class DragClickListener implements View.OnClickListener {
	final DragListView dragView;
	
	DragClickListener(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void onClick(View v) {
		dragView.loadMore();	
	}
}
