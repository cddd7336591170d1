package com.melvavan.team.controller.comment;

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
			// Written back into activity.content, so the callback's result extra carries the
			// prefixed text. For example, name A and content hi give "回复 @A:  hi".
			activity.content = "回复 @" + activity.targetMemberName + ":  "
					+ activity.content;
			temp = activity.content;
		}

		com.b.a.a.j params = new com.b.a.a.j();
		params.a("memberID", AppSession.user.getMemberId());
		params.a("fragmentID", activity.fragmentId);
		params.a("travelsID", activity.travelsId);
		params.a("targetMemberID", activity.targetMemberId);
		params.a("youjiAutor", activity.youjiAuthorNo);
		params.a("commentContent", temp);

		MyApplication.sdkHelper.b(
				"http://api.tripapp.example/MemberComment_Comment.do", params, new CommentPublishCallback(this));

	}
}
