/*
 * Click handler that passes every click to the owning PullDownListView's loadMore, with no
 * condition at all.
 */
package com.melvavan.team.defineView;

import android.view.View;

class PullDownClickListener implements View.OnClickListener {
	final PullDownListView pullDownView;
	
	PullDownClickListener(PullDownListView pullDownListView) {
		this.pullDownView = pullDownListView;
	}
	
	@Override
	public void onClick(View v) {
		pullDownView.loadMore();	
	}
}
