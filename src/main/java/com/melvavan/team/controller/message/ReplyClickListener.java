/*
 * Closes the popup, toggles the soft keyboard and focuses the comment box. It then prefills the
 * box with a reply prefix naming the selected comment's author and puts the cursor at the end, so
 * typing follows the prefix.
 */
package com.melvavan.team.controller.message;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReplyClickListener implements View.OnClickListener {
	final CommentItemClickListener itemListener;

	ReplyClickListener(CommentItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onClick(View v) {
		itemListener.activity.popupWindow.dismiss();
		itemListener.activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		itemListener.activity.commentEditText.requestFocus();
		itemListener.activity.commentEditText.setText("回复@" + (String) itemListener.activity.commentMap.get("MemberName") + "：");
		itemListener.activity.commentEditText.setSelection(itemListener.activity.commentEditText.length());
	}
}
