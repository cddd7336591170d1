/*
 * Handles the HTTP response that lists phone area codes for RegisterWorldActivity. The library
 * calls onStart, then onSuccess or onFailure, then onFinish. The first and last of these share
 * activity.progressDialog, showing a blocking spinner and then dismissing it. A successful body is
 * copied row by row into activity.areaPhoneList as string maps, and saveAreaPhones runs once after
 * the whole array.
 */
package com.melvavan.team.controller.account;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AreaPhoneListCallback extends JsonHttpResponseHandler {
    final RegisterWorldActivity activity;

    AreaPhoneListCallback(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Any dialog left from an earlier request is dismissed first, so only one spinner is on
        // screen.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Only statusCode "success" with a rows array is handled. Any other status, or a
            // missing rows array, leaves the list untouched and shows no message.
            if ("success".equals(response.getString("statusCode"))) {
                if (response.optJSONArray("rows") != null) {
                    JSONArray jsonArray = response.getJSONArray("rows");
                    HashMap<String, String> newAreaPhone = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                        // A fresh map for each row keeps every list entry separate, because
                        // reusing one map would make all entries alias the last row.
                        newAreaPhone = new HashMap<String, String>();
                        // getString throws if a row lacks any of these eight keys. The catch then
                        // shows the failure toast, rows already appended stay in areaPhoneList,
                        // and saveAreaPhones is skipped. For example, with three rows where the
                        // second lacks UpdateTime, one map is added and nothing is saved.
                        newAreaPhone.put("AreaPhoneID",
                                jsonObject.getString("AreaPhoneID"));
                        newAreaPhone.put("AreaPhoneCode",
                                jsonObject.getString("AreaPhoneCode"));
                        newAreaPhone.put("AreaPhoneName",
                                jsonObject.getString("AreaPhoneName"));
                        newAreaPhone.put("AreaPhoneEnglishName", jsonObject
                                .getString("AreaPhoneEnglishName"));
                        newAreaPhone.put("AreaPhoneEnglishShort", jsonObject
                                .getString("AreaPhoneEnglishShort"));
                        newAreaPhone.put("AreaPhoneOrder", jsonObject
                                .getString("AreaPhoneOrder"));
                        newAreaPhone.put("AreaPhoneStatus", jsonObject
                                .getString("AreaPhoneStatus"));
                        newAreaPhone.put("UpdateTime", jsonObject
                                .getString("UpdateTime"));
                        activity.areaPhoneList.add(newAreaPhone);
                    }
                    activity.saveAreaPhones();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.loaddatafailed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Toast.makeText(activity, R.string.loaddatafailed,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFinish() {
        // This runs after both success and failure, so the spinner closes on either path.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
