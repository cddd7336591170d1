/*
 * Runnable that WeiboLoginThread's finally block posts to the UI thread, so the loading dialog
 * closes after every login attempt.
 */
package com.melvavan.team.service;

class DismissDialogTask implements Runnable {
	final WeiboLoginThread thread;
	private final com.melvavan.team.defineView.LoadingDialog dialog;
	
	DismissDialogTask(WeiboLoginThread thread, com.melvavan.team.defineView.LoadingDialog dialog){
		this.thread = thread;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.dismiss();
	}

}
