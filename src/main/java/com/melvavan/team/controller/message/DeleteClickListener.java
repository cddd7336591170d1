/*
 * Handles the popup's delete button by closing the popup, then starting a background task that
 * deletes the comment held in activity.commentMap.
 */
package com.melvavan.team.controller.message;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final CommentItemClickListener itemListener;

	DeleteClickListener(CommentItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onClick(View v) {
		itemListener.activity.popupWindow.dismiss();
		new DeleteCommentTask(itemListener.activity).execute(new Void[0]);
	}
}
