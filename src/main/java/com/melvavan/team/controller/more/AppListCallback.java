/*
 * Handles the JSON reply for one page of BoutiqueAppActivity's app list and adds each returned row
 * to the activity's appList as a map of string fields. onStart marks the activity as loading.
 * onFinish clears the loading, refreshing and first-load flags, so while onSuccess runs those
 * flags still decide whether the list is emptied first. The static currentPage and totalCount on
 * the activity are updated here, and they decide whether the list view offers more pages.
 */
package com.melvavan.team.controller.more;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AppListCallback extends JsonHttpResponseHandler {
    final BoutiqueAppActivity activity;

    AppListCallback(BoutiqueAppActivity boutiqueappactivity) {
        super();
        activity = boutiqueappactivity;
    }

    @Override
    public void onStart() {
        // Stays true until onFinish() clears it together with isRefreshing and firstLoad.
        activity.isLoading = true;
    }

    @Override
    public void onFailure(Throwable error) {
        Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray rows;
        int j;
        try {
            if ("success".equals(response.getString("status"))) {
                // On a first load or a refresh the old rows are dropped, so this page replaces the
                // list; otherwise the page is appended.
                if (activity.firstLoad || activity.isRefreshing)
                    activity.appList.clear();
                // currentPage goes up before any rows are parsed, so a parse error after this
                // point still counts the page.
                int i = BoutiqueAppActivity.currentPage + 1;
                BoutiqueAppActivity.currentPage = i;
                BoutiqueAppActivity.totalCount = Integer.valueOf(response.getString("total"));
                rows = response.getJSONArray("rows");
                j = 0;
                while (j < rows.length()) {
                    JSONObject row = rows.getJSONObject(j);
                    // Every field is read as a string. A row missing any of these keys makes
                    // getString throw, which skips the remaining rows but keeps those already
                    // added.
                    HashMap app = new HashMap();
                    app.put("AppId", row.getString("AppId"));
                    app.put("AppDescription", row.getString("AppDescription"));
                    app.put("AppDownloadUrl", row.getString("AppDownloadUrl"));
                    app.put("AppIconUrl", row.getString("AppIconUrl"));
                    app.put("AppName", row.getString("AppName"));
                    app.put("AppSize", row.getString("AppSize"));
                    app.put("AppVersion", row.getString("AppVersion"));
                    app.put("appImages", row.getString("appImages"));
                    activity.appList.add(app);
                    j++;
                }
                return;
            }
            Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception exception) {
            Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs after every branch above, including the early returns. E.g. 20 rows loaded with
            // totalCount 45 keeps load-more enabled, while 45 of 45 turns it off.
            activity.pullDownListView.onLoadMoreComplete();
            activity.pullDownListView.setHasMore(activity.appList.size() < BoutiqueAppActivity.totalCount);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish() {
        activity.isLoading = false;
        activity.isRefreshing = false;
        activity.firstLoad = false;
    }
}
