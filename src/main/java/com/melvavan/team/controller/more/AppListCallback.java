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
    public void onFailure(Throwable throwable) {
        Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        JSONArray jsonarray;
        int j;
        try {
            if ("success".equals(jsonobject.getString("status"))) {
                // Cleared only after a successful first load or refresh, so a failed refresh keeps
                // the rows already shown. Later pages append.
                if (activity.firstLoad || activity.isRefreshing)
                    activity.appList.clear();
                // currentPage and totalCount are static, so every BoutiqueAppActivity instance
                // shares them.
                int i = BoutiqueAppActivity.currentPage + 1;
                BoutiqueAppActivity.currentPage = i;
                // A non-numeric total throws into the catch after currentPage has already
                // advanced.
                BoutiqueAppActivity.totalCount = Integer.valueOf(jsonobject.getString("total"));
                jsonarray = jsonobject.getJSONArray("rows");
                j = 0;
                while (j < jsonarray.length()) {
                    JSONObject jsonobjectinner = jsonarray.getJSONObject(j);
                    HashMap hashmap = new HashMap();
                    hashmap.put("AppId", jsonobjectinner.getString("AppId"));
                    hashmap.put("AppDescription", jsonobjectinner.getString("AppDescription"));
                    hashmap.put("AppDownloadUrl", jsonobjectinner.getString("AppDownloadUrl"));
                    hashmap.put("AppIconUrl", jsonobjectinner.getString("AppIconUrl"));
                    hashmap.put("AppName", jsonobjectinner.getString("AppName"));
                    hashmap.put("AppSize", jsonobjectinner.getString("AppSize"));
                    hashmap.put("AppVersion", jsonobjectinner.getString("AppVersion"));
                    hashmap.put("appImages", jsonobjectinner.getString("appImages"));
                    activity.appList.add(hashmap);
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
