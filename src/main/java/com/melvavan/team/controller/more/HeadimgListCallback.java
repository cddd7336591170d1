/*
 * Loads the list of preset head images for ModifyHeadimgActivity from a JSON response and fills
 * its headAdapter. progressLayout is visible for the life of the request. A network failure, a
 * total of zero or a parse problem each ends in the same load-failed toast.
 */
package com.melvavan.team.controller.more;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HeadimgListCallback extends JsonHttpResponseHandler {
    final ModifyHeadimgActivity activity;

    HeadimgListCallback(ModifyHeadimgActivity modifyHeadimgActivity) {
        this.activity = modifyHeadimgActivity;
    }

    @Override
    public void onFailure(Throwable th) {
        Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // onFinish() hides it again.
        this.activity.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        this.activity.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            // total arrives as a string, so a non-numeric value throws NumberFormatException,
            // which is caught below. The adapter is cleared only when total is above zero, so an
            // empty result keeps the previous items on screen.
            if (Integer.valueOf(jSONObject.getString("total")).intValue() > 0) {
                this.activity.headAdapter.getItems().clear();
                JSONArray jSONArray = jSONObject.getJSONArray("rows");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    // Each row becomes a map with just the HPID and HPPath keys. A row missing
                    // either key throws, stops the loop and lands in the catch.
                    HashMap hashMap = new HashMap();
                    hashMap.put("HPID", jSONObject2.getString("HPID"));
                    hashMap.put("HPPath", jSONObject2.getString("HPPath"));
                    this.activity.headAdapter.getItems().add(hashMap);
                }
                this.activity.headAdapter.notifyDataSetChanged();
                // The return skips the load-failed toast that follows.
                return;
            }
            Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        }
    }
}
