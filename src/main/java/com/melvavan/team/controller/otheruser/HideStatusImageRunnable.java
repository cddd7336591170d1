/*
 * Hides the status_image view inside a single list row; recordBrowse posts this to that row's view
 * after it saves a read record.
 */
package com.melvavan.team.controller.otheruser;

import android.view.View;

import com.melvavan.team.R;

/**
 * Hides the new badge on one row.
 */
class HideStatusImageRunnable implements Runnable {
	
	final CircleOfTeamActivity activity;
	private final View itemView;
	
	HideStatusImageRunnable( CircleOfTeamActivity activity, View itemView ) {
		this.activity = activity;
		this.itemView = itemView;
	}

	public void run() {
		itemView.findViewById(R.id.status_image).setVisibility(View.GONE);
	}
}
