/*
 * Handles the reply to a request made from RegisterActivity, reporting the outcome through toasts
 * and message codes on activity.handler. onStart replaces any earlier spinner with a new one in
 * activity.progressDialog, and onFinish dismisses it after success or failure. A success status
 * sends code 2, and a fail status sends code 3 only when the result text contains "已被注册".
 */
package com.melvavan.team.controller.account;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterRequestCallback extends JsonHttpResponseHandler {
    final RegisterActivity activity;

    RegisterRequestCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // An earlier dialog is dismissed first, so two spinners never stack.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");
        activity.progressDialog.setIndeterminate(false);
        // Neither back nor outside taps close the dialog; onFinish() below dismisses it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Both branches show the server's result text. A status that is neither success nor
            // fail shows nothing and sends no code.
            if ("success".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
                activity.handler.sendEmptyMessage(2);
            } else if ("fail".equals(response.getString("status"))) {
                Toast.makeText(activity, response.getString("result"),
                        Toast.LENGTH_SHORT).show();
                // This is a substring match on the result, so any fail message containing "已被注册"
                // sends code 3, wherever the phrase appears.
                if (response.get("result").toString().contains("已被注册"))
                    activity.handler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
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
