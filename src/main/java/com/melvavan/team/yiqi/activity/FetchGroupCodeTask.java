/*
 * Runnable that asks the backend for a new group code and reports to CreateGroupActivity's
 * handler. It sends 101 with the code stored in the data bundle under "groupNo", or 100 for an
 * empty or null reply, a statusCode of 0, or any exception. It performs network I/O, so it must
 * run off the main thread.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Bundle;
import android.os.Message;

import com.melvavan.team.util.HttpPoster;

import org.json.JSONObject;

class FetchGroupCodeTask implements Runnable {
    final CreateGroupActivity activity;

    FetchGroupCodeTask(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String responseText = HttpPoster.post("http://api.grouptour.example/MemberGroup_getGroupCode.do");
            if (responseText == null || responseText.equals("")) {
                activity.handler.sendEmptyMessage(100);
            } else {
                JSONObject response = new JSONObject(responseText);
                // Any statusCode other than 0 counts as success; a reply without statusCode or
                // groupCode makes getInt or getString throw, which lands in the catch.
                if (response.getInt("statusCode") == 0) {
                    activity.handler.sendEmptyMessage(100);
                } else {
                    String groupNo = response.getString("groupCode");
                    Message msg = new Message();
                    msg.what = 101;
                    Bundle bundle = new Bundle();
                    bundle.putString("groupNo", groupNo);
                    msg.setData(bundle);
                    activity.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // A parse or network exception is logged and reported as a failure.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(100);
        }
    }
}
