/*
 * Sends a new comment. It requires non-empty text and a network connection, shows a toast on
 * either failure, then clears the box and hides the keyboard. It builds a map from the session
 * user's number, name and photo, the current time and the text, and hands it to CommentPostTask.
 */
package com.melvavan.team.controller.message;

import android.view.View;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.DateUtils;

import java.util.HashMap;

class SendCommentClickListener implements View.OnClickListener {
	final CommentDetailActivity activity;

	SendCommentClickListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String comment = activity.commentEditText.getText().toString();
		// Only an empty string is rejected; whitespace-only text is sent.
		if (comment.length() > 0) {
			if (!CommonUtils.isNetworkConnected(activity)) {
				Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			} else {
				// Clearing is safe because the text is already held in comment.
				activity.commentEditText.setText("");// 清空输入框
				activity.inputMethodManager.hideSoftInputFromWindow(activity.commentEditText.getWindowToken(), 0);// 隐藏输入法
				HashMap commentMap = new HashMap();
				commentMap.put("MemberNo", AppSession.user.getMemberNo());
				commentMap.put("MemberName", AppSession.user.getMemberName());
				commentMap.put("MemberPhoto", AppSession.user.getMemberPhoto());
				// This fixed-width format keeps CommentTimeComparator's string ordering consistent
				// with time order.
				commentMap.put("CommentTime", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
				commentMap.put("CommentContent", comment);
				new CommentPostTask(activity).execute(new HashMap[] { commentMap });
			}
		} else {
			Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}
	}
}
