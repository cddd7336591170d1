package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.melvavan.team.util.CommonUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MyYoujiDetailActivity activity;

    DeleteConfirmListener(MyYoujiDetailActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isNetworkConnected((Activity) activity.context)) {
            Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
        } else {
            // The server request runs on its own thread, and its result comes back through the
            // handler. The local travel status changes only once the server has taken it.
            new DeleteThread(this).start();
        }
    }
}
