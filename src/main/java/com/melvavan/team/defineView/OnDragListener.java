/*
 * Callback interface with one notification for refreshing and one for loading more.
 */
package com.melvavan.team.defineView;

public interface OnDragListener {
	public void onDragRefresh();
	public void onDragLoadMore();
}
