/*
 * Applies each list page that MyTravelsLoadThread fetches (message 2) to MyTravelsActivity's
 * travelsList on the handler's thread. It then clears the loading and refreshing flags and calls
 * finishLoading.
 */
package com.melvavan.team.controller.huiyi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

class MyTravelsHandler extends Handler {
    final MyTravelsActivity activity;

    MyTravelsHandler(MyTravelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                ArrayList<HashMap<String, String>> items = (ArrayList) msg.obj;
                if (this.activity.isFirstLoad) {
                    this.activity.isFirstLoad = false;
                    this.activity.progressLayout.setVisibility(View.GONE);
                }
                // Item clicks are switched off while travelsList changes and the adapter is
                // notified; the activity is set back as the listener afterwards.
                this.activity.listView.setOnItemClickListener(null);
                // A refresh replaces the list; any other page is appended to it.
                if (this.activity.isFirstLoad || this.activity.isRefreshing) {
                    this.activity.travelsList.clear();
                }
                this.activity.travelsList.addAll(items);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.emptyView.setVisibility(this.activity.travelsList.isEmpty() ? View.VISIBLE : View.GONE);
                this.activity.listView.setOnItemClickListener(this.activity);
                this.activity.isLoading = false;
                this.activity.isRefreshing = false;
                this.activity.finishLoading();
                break;
            default:
                break;
        }
    }
}
