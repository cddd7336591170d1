/*
 * Single-method callback that ReleaseRefreshTask calls to start a refresh.
 */
package com.melvavan.team.defineView;

public interface OnRefreshListener {
	public void onRefresh();
}
