/*
 * Sends the text of the activity's group name field to the server as a GroupSearchIQ of type SET,
 * from a worker thread. The task itself always returns null, and the search reply is not read
 * here.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import com.melvavan.team.yiqi.packet2.GroupSearchIQ;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

class SubmitTextTask extends AsyncTask<String, Void, List> {
    final GroupListActivity activity;

    SubmitTextTask(GroupListActivity activity) {
        this.activity = activity;
    }

    /**
     * The String parameters are ignored. The search text is read from the EditText on the worker
     * thread.
     */
    protected List doInBackground(String... params) {
        try {
            StringBuffer text = new StringBuffer("");
            // When the field has no text, the query stays empty and an empty search is sent.
            text = activity.groupNameEdit.getText() == null? text:text.append(activity.groupNameEdit.getText());
            GroupSearchIQ iq = new GroupSearchIQ(text.toString());
            iq.setType(IQ.Type.SET);
            iq.setTo(XmppConnectionHelper.getConnection().getServiceName());
            XmppConnectionHelper.getConnection().sendPacket(iq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(List result) {
    }
}
