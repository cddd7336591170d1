package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 loads the next page of comments: sent once the guide detail is in, and by the comment
 * fragment's load-more.
 */
class DetailCommentHandler extends Handler {
	final GuidesCommentsDetailActivity activity;

	DetailCommentHandler(GuidesCommentsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.reloadComments();
		}
	}
}
