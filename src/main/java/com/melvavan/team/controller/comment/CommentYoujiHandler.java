/*
 * Updates only the collect icon on CommentYoujiActivity, keyed by Message.what: 10 shows the
 * selected drawable, 12 the unselected one, and 11 an error toast. Any other code does nothing.
 * Unlike CollectStateHandler, it changes no stored state or count.
 */
package com.melvavan.team.controller.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.R;

//收藏状态变化，更新UI
class CommentYoujiHandler extends Handler {

    final CommentYoujiActivity activity;

    CommentYoujiHandler(CommentYoujiActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 10:

                activity.imageView.setBackgroundResource(R.drawable.room_select);
                break;
            case 12:

                activity.imageView.setBackgroundResource(R.drawable.room_unselect);
                break;
            case 11:
                Toast.makeText(activity, "亲,操作出现异常", Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
