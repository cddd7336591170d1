/*
 * Fetches one page of nearby POIs in the background and merges it into the activity's list.
 * onPreExecute marks the activity as loading. doInBackground calls searchPois, which requests and
 * parses a page and advances pageIndex. onPostExecute hands the result to applyResults on the UI
 * thread. The clearOnNext and refreshing flags decide whether the new page replaces the current
 * list or extends it.
 */
package com.melvavan.team.controller.global;

import android.os.AsyncTask;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PoiSearchTask extends AsyncTask {
    final BaiduMapPOISearchNearbyActivity activity;

    PoiSearchTask(final BaiduMapPOISearchNearbyActivity activity) {
        this.activity = activity;
    }

    protected List searchPois(final Void... params) {
        final List pois = new ArrayList();
        // The location is sent as a "latitude,longitude" string.
        final String location = new StringBuilder().append(activity.currentLocation.latitude)
                .append(",").append(activity.currentLocation.longitude).toString();
        // pageIndex holds the last page loaded, so a pageIndex of 2 requests page 3.
        final String resultBody =
                BaiduMapPOISearchNearbyActivity.requestPois(activity.apiKey, location, 20,
                activity.pageIndex + 1, 5000);
        if (resultBody != null && !"".equals(resultBody)) {
            try {
                final JSONObject json = new JSONObject(resultBody);
                final int status = json.optInt("status");
                // A non-zero status returns an empty list and leaves totalCount and pageIndex
                // unchanged, so the same page is requested next time.
                if (status != 0)
                    return pois;
                // totalCount feeds the hasMore check in PoiListRefreshTask.
                activity.totalCount = json.optInt("total");
                ++activity.pageIndex;
                final JSONArray results = json.optJSONArray("results");
                final int resultsCount = results.length();
                for (int i = 0; i < resultsCount; i++) {
                    final PoiInfo poi = new PoiInfo();
                    final JSONObject result = results.optJSONObject(i);
                    // Missing text fields become empty strings rather than null.
                    poi.name = result.optString("name", "");
                    poi.address = result.optString("address", "");
                    poi.uid = result.optString("uid", "");
                    poi.phoneNum = result.optString("telephone", "");
                    final JSONObject loc = result.optJSONObject("location");
                    poi.location = new LatLng(loc.optDouble("lat"), loc.optDouble("lng"));
                    pois.add(poi);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws here, so malformed JSON leaves the list
                // empty and pageIndex unchanged.
                e.printStackTrace();
            }
        }
        return pois;
    }

    protected void applyResults(final List pois) {
        /**
         * 如果clearOnNext为true，那么就需要先清除再添加结果
         */
        if (activity.refreshing || activity.clearOnNext) {
            activity.poiAdapter.items.clear();
            activity.clearOnNext = false;
        }
        activity.loading = false;
        activity.refreshing = false;
        activity.appendPois(pois);
        activity.poiAdapter.notifyDataSetChanged();
        activity.setLoading(false);
        activity.refreshView();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return searchPois();
    }

    @Override
    protected void onPostExecute(Object o) {
        applyResults((List) o);
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
        // The loading footer is shown only when the next result will replace the list.
        if (activity.clearOnNext) {
            activity.showLoadingFooter();
        }
    }
}
