/*
 * Callback interface for pull-down refresh requests and load-more requests.
 */
package com.melvavan.team.defineView;

public interface OnPullDownListener {
	public void onRefresh();
	public void onLoadMore();
}
