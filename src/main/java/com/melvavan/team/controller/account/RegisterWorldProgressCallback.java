/*
 * Handles the reply to a request made from RegisterWorldActivity and turns it into toasts plus
 * message codes on activity.timerHandler. onStart swaps in a fresh spinner in
 * activity.progressDialog, and onFinish removes it after success or failure. Codes 2 and 3 are the
 * values RegisterWorldHandler maps to startCountdown and finishWithResult(true).
 */
package com.melvavan.team.controller.account;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterWorldProgressCallback extends JsonHttpResponseHandler {
    final RegisterWorldActivity activity;

    RegisterWorldProgressCallback(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Any spinner from a previous request is dismissed first, so repeated requests leave only
        // one dialog.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");
        activity.progressDialog.setIndeterminate(false);
        // Back and outside taps cannot close the dialog; onFinish() below dismisses it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Both known statuses toast the server's result text. Any other status shows no toast
            // and sends no code.
            if ("success".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
                activity.timerHandler.sendEmptyMessage(2);
            } else if ("fail".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
                // This is a substring test, so a fail result with "已被注册" anywhere in it sends code
                // 3, and other fail results only toast.
                if (response.get("result").toString().contains("已被注册"))
                    activity.timerHandler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
            // Reached when status or result is missing, and no code is sent then.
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
