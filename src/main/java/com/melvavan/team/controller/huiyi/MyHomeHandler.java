/*
 * Applies MyHomeActivity's background results to the UI on the handler's thread. Message 1 carries
 * the list gathered by MyHomeLoadThread: the handler hides the first-load progress, replaces or
 * appends the adapter's items, shows the empty layout when no items remain and resets the loading
 * flags. Message 2 passes an Integer to markPublished.
 */
package com.melvavan.team.controller.huiyi;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class MyHomeHandler extends Handler {
    final MyHomeActivity activity;

    MyHomeHandler(MyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ArrayList<HashMap<String, String>> items = (ArrayList) msg.obj;
                // The list is still applied when offline, because the load thread skips only the
                // server fetch; the toast is the only sign of this.
                if (!CommonUtils.isNetworkConnected(this.activity)) {
                    Toast.makeText(this.activity, "\u4eb2,\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a,\u8bf7\u7a0d\u540e\u5c1d\u8bd5", Toast.LENGTH_SHORT).show();
                }
                if (this.activity.initialLoad) {
                    this.activity.initialLoad = false;
                    this.activity.progressLayout.setVisibility(View.GONE);
                }
                if (this.activity.loading || this.activity.initialLoad) {
                    this.activity.adapter.getItems().clear();
                }
                this.activity.adapter.getItems().addAll(items);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.emptyLayout.setVisibility(this.activity.adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                // needsReload gates MyHomeUploadReceiver, which ignores upload broadcasts until
                // the first delivery. reachedEnd returns to false here after MyHomeLoadThread set
                // it to true at its start.
                this.activity.needsReload = true;
                this.activity.loading = false;
                this.activity.reachedEnd = false;
                this.activity.stopRefreshing();
                break;
            case 2:
                this.activity.markPublished(((Integer) msg.obj).intValue());
                break;
            default:
                break;
        }
    }
}
