/*
 * When the dialog it is registered on is cancelled, it interrupts the submitThread of
 * CommentYoujiWriteActivity.
 */
package com.melvavan.team.controller.comment;

import android.content.DialogInterface;

//取消评论监听器
class CommentYoujiCancelListener implements DialogInterface.OnCancelListener {

    final CommentYoujiWriteActivity activity;

    CommentYoujiCancelListener(CommentYoujiWriteActivity commentyoujiwriteactivity) {
        activity = commentyoujiwriteactivity;
    }

    public void onCancel(DialogInterface dialog) {
        // Interrupting only sets the thread's interrupt flag or wakes a blocking call.
        activity.submitThread.interrupt();
    }

}
