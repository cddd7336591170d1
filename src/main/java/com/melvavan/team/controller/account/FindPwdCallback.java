/*
 * Handles the reply to a password-reset request from FindPwdByPhoneActivity. onStart shows a
 * non-cancelable spinner in activity.progressDialog and onFinish removes it. Between them,
 * onSuccess reads status and result. On success it hands the area code, its row id, the account
 * text and the new password back through hostActivity's result, then closes hostActivity.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindPwdCallback extends JsonHttpResponseHandler {
    final FindPwdByPhoneActivity activity;
    /**
     * The password passed in at construction; onSuccess returns a cleaned copy of it.
     */
    private final String password;

    FindPwdCallback(FindPwdByPhoneActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onStart() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if ("success".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
                // The activity's launching intent is reused as the result carrier, so any extras
                // it already had go back alongside these.
                Intent intent = activity.getIntent();
                intent.putExtra("AreaCode", activity.areaCode);
                intent.putExtra("TableRowID", activity.areaCodeId);
                intent.putExtra("account", activity.accountEdit.getText()
                        .toString());
                // Single quotes are removed and surrounding whitespace is trimmed, so " ab'c1 "
                // becomes "abc1".
                intent.putExtra("password", password.replace("'", "").trim());
                // The result and the finish go to hostActivity, not to this activity.
                activity.hostActivity.setResult(Activity.RESULT_OK, intent);
                activity.hostActivity.finish();
            } else if ("fail".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing status or result key lands here and shows the generic load-failure toast.
            Toast.makeText(activity,
                    R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Toast.makeText(activity, R.string.loaddatafailed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
