/*
 * Handles the JSON reply to one paged list request and writes the results straight into
 * MyCollectActivity's fields. The HTTP library calls onStart, then onSuccess or onFailure, then
 * onFinish. onStart raises the request flag and shows progress. onSuccess replaces or extends
 * activity.items, stores the server total, advances pageIndex and switches between the empty view
 * and the list by the adapter's count. onFinish clears the load, request and refresh flags, calls
 * scheduleRetry and hides progress.
 */
package com.melvavan.team.controller.huiyi;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyCollectResponseHandler extends JsonHttpResponseHandler {
    final MyCollectActivity activity;

    MyCollectResponseHandler(MyCollectActivity activity) {
        super();
        this.activity = activity;
    }

    // request started
    @Override
    public void onStart() {
        // Set here and cleared in onFinish(), so the flag covers the whole request.
        this.activity.isRequesting = true;
        this.activity.showProgress();
    }

    // request failed
    @Override
    public void onFailure(Throwable throwable) {
        // Only a toast is shown here; the flags and the progress indicator are reset by onFinish,
        // which also runs after a failure.
        Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }

    // response received
    @Override
    public void onSuccess(JSONObject response) {
        try {
            try {
                // A first load or a pull-to-refresh starts the list over; any other page is
                // appended to the rows already held.
                if (this.activity.isInitialLoad || this.activity.isRefreshing) {
                    this.activity.items.clear();
                }
                // getInt and getString throw JSONException when a key is missing, which jumps to
                // the catch below; rows added before that point stay in items.
                this.activity.totalCount = response.getInt("total");
                JSONArray rows = response.getJSONArray("rows");
                int i = 0;
                while (i < rows.length()) {
                    JSONObject item = rows.getJSONObject(i);
                    // Each row is copied into a map of twelve strings, stored under the same names
                    // as its JSON keys.
                    HashMap entry = new HashMap();
                    entry.put("DestCode", item.getString("DestCode"));
                    entry.put("DestName", item.getString("DestName"));
                    entry.put("Distance", item.getString("Distance"));
                    entry.put("FragmentID", item.getString("FragmentID"));
                    entry.put("FragmentTime", item.getString("FragmentTime"));
                    entry.put("Latitude", item.getString("Latitude"));
                    entry.put("Longitude", item.getString("Longitude"));
                    entry.put("PhotoAddress", item.getString("PhotoAddress"));
                    entry.put("PhotoDesc", item.getString("PhotoDesc"));
                    entry.put("PhotoPath", item.getString("PhotoPath"));
                    entry.put("TravelsID", item.getString("TravelsID"));
                    entry.put("TravelsName", item.getString("TravelsName"));
                    this.activity.items.add(entry);
                    i++;
                }
                MyCollectActivity myCollectActivity = this.activity;
                // pageIndex moves forward only after every row has parsed, so a failed parse
                // leaves the next request on the same page; a page read at index 0 sets it to 1.
                myCollectActivity.pageIndex += 1;
                this.activity.adapter.notifyDataSetChanged();
                // The count is read after notifyDataSetChanged, so it includes the rows just
                // added; zero shows emptyView and hides the list.
                if (this.activity.adapter.getCount() == 0) {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    this.activity.listView.setVisibility(View.GONE);
                    return;
                }
                this.activity.emptyView.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                // On a bad reply the list is still refreshed and the views toggled, because items
                // may already be cleared or partly filled.
                Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
                this.activity.adapter.notifyDataSetChanged();
                if (this.activity.adapter.getCount() == 0) {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    this.activity.listView.setVisibility(View.GONE);
                } else {
                    this.activity.emptyView.setVisibility(View.GONE);
                    this.activity.listView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Throwable th) {
            // Any other throwable also gets the list refreshed and the views toggled before it is
            // rethrown.
            this.activity.adapter.notifyDataSetChanged();
            if (this.activity.adapter.getCount() == 0) {
                this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.listView.setVisibility(View.GONE);
            } else {
                this.activity.emptyView.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.VISIBLE);
            }
            throw th;
        }
    }

    // request finished
    @Override
    public void onFinish() {
        // These flags are reset here rather than in onSuccess so that they also clear on failure;
        // once isInitialLoad is false, later successful pages append instead of clearing.
        this.activity.isInitialLoad = false;
        this.activity.isRequesting = false;
        this.activity.isRefreshing = false;
        this.activity.scheduleRetry();
        this.activity.hideProgress();
    }
}
