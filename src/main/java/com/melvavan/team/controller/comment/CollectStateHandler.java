/*
 * Applies collect-state results, sent as Message.what codes, to the activity's shared youjiData
 * map and imageView. It runs on the thread whose Looper was current when the handler was built.
 * Code 10 marks the item collected and adds one to CollectCount, and 12 marks it not collected and
 * subtracts one. Code 11 shows an error toast, and any other code is ignored.
 */
package com.melvavan.team.controller.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.R;

class CollectStateHandler extends Handler {

    final CommentFragmentActivity activity;

    CollectStateHandler(CommentFragmentActivity fragmentactivity) {
        super();
        activity = fragmentactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                activity.youjiData.put("CollectState", "1");
                // CollectCount is stored as a decimal string, so it is parsed, changed and written
                // back as text; for example "7" becomes "8" here.
                int i = Integer.valueOf((String) activity.youjiData.get("CollectCount"));
                activity.youjiData.put("CollectCount", (i + 1) + "");
                activity.imageView.setBackgroundResource(R.drawable.room_select);
                break;
            case 12:
                activity.youjiData.put("CollectState", "0");
                int j = Integer.valueOf((String) activity.youjiData.get("CollectCount"));
                activity.youjiData.put("CollectCount", (j - 1) + "");
                activity.imageView.setBackgroundResource(R.drawable.room_unselect);
                break;
            case 11:
                Toast.makeText(activity, "亲,操作出现异常", Toast.LENGTH_SHORT).show();
                break;
        }
    }


}
