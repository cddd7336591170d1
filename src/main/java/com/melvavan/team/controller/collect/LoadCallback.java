/*
 * Handles the response to one collection request. When the request starts it marks the activity
 * busy and shows the progress dialog. On success it fills or replaces the activity's item list
 * from the JSON rows. When the request finishes it clears all three loading flags, schedules
 * RefreshRunnable and hides the dialog.
 */
package com.melvavan.team.controller.collect;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadCallback extends JsonHttpResponseHandler {
    final CollectActivity activity;

    LoadCallback( CollectActivity activitysearchactivity) {
        super();
        activity = activitysearchactivity;
    }

    @Override
    public void onStart() {
        activity.loading = true;
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.refreshing = false;
        activity.loading = false;
        activity.loadingMore = false;
        activity.refreshLater();
        activity.hideProgress();
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jo) {
        try {
            // Either flag means page 1 was requested (first load or pull-to-refresh), so the old
            // rows are replaced; otherwise the new page is appended.
            if (activity.refreshing || activity.loadingMore) {
                activity.items.clear(); // 第一页加载完成，清除所有list项
            }
            activity.total = jo.getInt("total");
            JSONArray ja = jo.getJSONArray("rows");
            // Each row is copied into a new map with twelve string fields; getString throws
            // JSONException on a missing key, which keeps the rows added so far and skips the page
            // increment.
            for (int i = 0, count = ja.length(); i < count; i++) {
                JSONObject j = ja.getJSONObject(i);

                activity.currentItem = new HashMap();
                activity.currentItem.put("DestCode", j.getString("DestCode"));
                activity.currentItem.put("DestName", j.getString("DestName"));
                activity.currentItem.put("Distance", j.getString("Distance"));
                activity.currentItem.put("FragmentID", j.getString("FragmentID"));
                activity.currentItem.put("FragmentTime", j.getString("FragmentTime"));
                activity.currentItem.put("Latitude", j.getString("Latitude"));
                activity.currentItem.put("Longitude", j.getString("Longitude"));
                activity.currentItem.put("PhotoAddress", j.getString("PhotoAddress"));
                activity.currentItem.put("PhotoDesc",j.getString("PhotoDesc"));
                activity.currentItem.put("PhotoPath", j.getString("PhotoPath"));
                activity.currentItem.put("TravelsID", j.getString("TravelsID"));
                activity.currentItem.put("TravelsName",j.getString("TravelsName"));

                activity.items.add(activity.currentItem);
            }
            // Only a fully parsed response advances page.
            activity.page++;
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        } finally {
            // Runs even after a parse error, so the adapter sees whatever rows were added and the
            // empty view follows the final count.
            activity.adapter.notifyDataSetChanged();

            if (activity.adapter.getCount() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
