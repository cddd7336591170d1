/*
 * Click handler for a PullDownListView that calls loadMore on a click only while the view's
 * loadMoreEnabled flag is false.
 */
package com.melvavan.team.defineView;

import android.view.View;

class PullDownClickGuardListener implements View.OnClickListener {
	final PullDownListView pullDownView;
	
	PullDownClickGuardListener(PullDownListView pullDownListView) {
		this.pullDownView = pullDownListView;
	}
	
	@Override
	public void onClick(View v) {
		if (!pullDownView.loadMoreEnabled)
			pullDownView.loadMore();	
	}
}
