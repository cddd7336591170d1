/*
 * Interrupts the activity's submitThread when the dialog this listener is registered on is
 * cancelled.
 */
package com.melvavan.team.controller.comment;

import android.content.DialogInterface;

//取消评论监听器
class CommentWriteCancelListener implements DialogInterface.OnCancelListener {
	
	final CommentWriteActivity activity;
	
	CommentWriteCancelListener(CommentWriteActivity writeactivity) {
		activity = writeactivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// interrupt only sets the thread's interrupt flag or wakes a blocking call.
		activity.submitThread.interrupt();
	}

}
