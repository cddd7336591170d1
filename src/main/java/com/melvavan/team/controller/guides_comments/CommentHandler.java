/*
 * Turns numbered messages from the comment screen's work into UI actions on
 * GuidesCommentoryActivity, run on the handler's thread. Code 1 is a successful submit; codes 2, 4
 * and 6 show obj's text; code 3 redraws guide info and tags; code 5 fills the last comment.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CommentHandler extends Handler {
    final GuidesCommentoryActivity activity;

    CommentHandler(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Returns RESULT_OK with the activity's own intent before the confirmation toast
                // and finish.
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                Toast.makeText(activity.getApplicationContext(),
                        "导游评论已成功提交！", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 2:
            case 6:
                // Codes 2 and 6 only show obj's text, so obj must be non-null.
                Toast.makeText(activity.getApplicationContext(),
                        msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                activity.updateGuideInfo();
                activity.renderMainTags(0);
                activity.renderTags(100);
                break;
            case 4:
                Toast.makeText(activity.getApplicationContext(),
                        msg.obj.toString(), Toast.LENGTH_SHORT).show();
                // Unlike codes 2 and 6, code 4 closes the screen after its toast.
                activity.finish();
                break;
            case 5:
                activity.fillLastComment();
                break;
            default:
                break;
        }
    }
}
