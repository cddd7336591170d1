/*
 * Loads a travel entry off the UI thread and then fills the detail screen. doInBackground always
 * reads local data and fetches remote data only when isUploaded is set. In onPostExecute, a
 * travelInfo without "MemberName" means there is no entry, so the screen closes with a toast.
 * Otherwise it registers one adapter section per day row, fills the header, attaches the adapter
 * on the first load and restores the saved scroll position.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.model.RemainingDaysAltItem;
import com.melvavan.team.util.CommonUtils;

import java.util.Iterator;

class LoadDetailTask extends AsyncTask<Void, Void, Void> {
    final MyYoujiDetailActivity activity;

    LoadDetailTask(MyYoujiDetailActivity activity2) {
        activity = activity2;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        activity.loadLocalData();
        if (activity.isUploaded) {
            activity.loadRemoteData();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (activity.travelInfo.containsKey("MemberName")) {
            // The section count is dayIndex + 1, so dayIndex holds the last zero-based day.
            activity.adapter.setSectionCount(activity.dayIndex + 1);
            int i = 0;
            Iterator it = activity.items.iterator();
            while (it.hasNext()) {
                RemainingDaysAltItem item = (RemainingDaysAltItem) it.next();
                // itemId 1 marks a day row, and each one takes the next section number, so three
                // day rows become sections 0, 1 and 2.
                if (item.itemId == 1) {
                    activity.adapter.setSection(item, i);
                    i++;
                }
            }
            activity.headerView.setVisibility(View.VISIBLE);
            activity.fillHeader();
            String desc = (String) activity.travelInfo.get("TravelsDesc");
            if (!(desc == null || desc.equals(""))) {
                activity.textDesc.setText(CommonUtils.toHalfWidth(desc));
            }
            activity.imageHead.setOnClickListener(new OpenImageListener(this));
            MyApplication.imageLoader.displayImage((String) activity.travelInfo.get("MemberPhoto"), activity.imageHead);
            // The adapter is attached only while loaded is true, and loaded is then cleared. Later
            // runs only call notifyDataSetChanged.
            if (activity.loaded) {
                activity.listView.setAdapter(activity.adapter);
                activity.loaded = false;
                activity.progressLayout.setVisibility(View.GONE);
            }
            activity.adapter.notifyDataSetChanged();
            // position is a static field shared by every instance of the activity. A negative
            // value skips the scroll.
            if (MyYoujiDetailActivity.position >= 0) {
                activity.listView.setSelection(MyYoujiDetailActivity.position + activity.listView.getHeaderViewsCount());
            }
            // An uploaded entry with no network still shows its local data, but with a warning.
            if (activity.isUploaded && !CommonUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        ((Activity) activity.context).finish();
        Toast.makeText(activity, "亲,该游记还没有生成，或已被删除", Toast.LENGTH_SHORT).show();
    }
}
