/*
 * Dismisses the comment action popup held by the shared detail activity when the popup's cancel
 * button is clicked.
 */
package com.melvavan.team.controller.message;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CommentItemClickListener itemListener;

	CancelClickListener(CommentItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onClick(View v) {
		itemListener.activity.popupWindow.dismiss();
	}
}
