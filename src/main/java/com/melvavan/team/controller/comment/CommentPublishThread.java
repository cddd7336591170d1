/*
 * Builds the comment form from CommentWriteActivity's fields and the logged-in user in AppSession.
 * It posts the form through MyApplication.sdkHelper, and CommentPublishCallback handles the reply.
 * When both targetMemberId and targetMemberName are non-empty, the text is first prefixed as a
 * reply.
 */
package com.melvavan.team.controller.comment;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

// 提交评论线程
class CommentPublishThread extends Thread {

	final CommentWriteActivity activity;

	CommentPublishThread(CommentWriteActivity writeactivity) {
		super();
		activity = writeactivity;
	}

	public void run() {
		String temp = activity.content;
		// 若目标内容不空则添加目标前缀
		if (!activity.targetMemberId.equals("")
				&& !activity.targetMemberName.equals("")) {
			// The prefix is written back into activity.content, so the callback's result intent
			// carries the prefixed text; name "abc" and text "hi" give "回复 @abc:  hi".
			activity.content = "回复 @" + activity.targetMemberName + ":  "
					+ activity.content;
			temp = activity.content;
		}

		RequestParams params = new RequestParams();
		params.put("memberID", AppSession.user.getMemberId());
		params.put("fragmentID", activity.fragmentId);
		params.put("travelsID", activity.travelsId);
		params.put("targetMemberID", activity.targetMemberId);
		params.put("youjiAutor", activity.youjiAuthorNo);
		params.put("commentContent", temp);

		MyApplication.sdkHelper.post(
				"http://api.tripapp.example/MemberComment_Comment.do", params, new CommentPublishCallback(this));

	}
}
