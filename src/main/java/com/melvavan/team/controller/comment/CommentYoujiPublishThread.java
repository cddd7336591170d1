/*
 * Builds the Youji comment form from CommentYoujiWriteActivity and the logged-in user in
 * AppSession. It posts the form through MyApplication.sdkHelper, and CommentYoujiPublishCallback
 * handles the reply. Only memberNo, travelsID and text are sent.
 */
package com.melvavan.team.controller.comment;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

// 提交评论线程
class CommentYoujiPublishThread extends Thread {

    final CommentYoujiWriteActivity activity;

    CommentYoujiPublishThread(CommentYoujiWriteActivity commentyoujiwriteactivity) {
        super();
        activity = commentyoujiwriteactivity;
    }

    public void run() {
        String temp = activity.content;
        // 若目标内容不空则添加目标前缀
        if (!activity.targetMemberId.equals("") && !activity.targetMemberName.equals("")) {
            // The prefix is stored back into activity.content, so the result intent carries it
            // too; name "abc" and text "hi" give "回复 @abc:  hi".
            activity.content = "回复 @" + activity.targetMemberName + ":  " + activity.content;
            temp = activity.content;
        }
        RequestParams params = new RequestParams();
        params.put("memberNo", AppSession.user.getMemberId());
        params.put("travelsID", activity.travelsId);
        params.put("commentContent", temp);

        MyApplication.sdkHelper.post(
                "http://api.tripapp.example/Travelsinfo_publishComment.do", params, new CommentYoujiPublishCallback(this)
        );
    }
}
