/*
 * Handles the server reply to a request that sends a verification code for BindingMobileActivity.
 * A progress dialog that cannot be cancelled is shown between onStart and onFinish. Only a
 * "success" status enables the activity's bindButton and validateCodeInput, and every outcome
 * shows a toast.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class SendCodeCallback extends JsonHttpResponseHandler {
    final BindingMobileActivity activity;

    SendCodeCallback(BindingMobileActivity bindingmobileactivity) {
        super();
        activity = bindingmobileactivity;
    }

    @Override
    public void onStart() {
        // Replaces activity.progressDialog. onFinish() dismisses and clears it without a null check, so
        // onFinish() must only follow a run of this method.
        activity.progressDialog = new ProgressDialog(activity, 0);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("\u8BF7\u7A0D\u5019...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog; only onFinish() removes it.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    public void onFailure(Throwable throwable) {
        Toast.makeText(activity, "\u53D1\u9001\u4FE1\u606F\u8BF7\u6C42\u5931\u8D25!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            // A missing key or a bad reply ends in the catch toast. The controls are enabled
            // before "result" is read, so a success reply without "result" still enables them.
            if (!"success".equals(jSONObject.getString("status")))
                Toast.makeText(activity, jSONObject.getString("result"), Toast.LENGTH_SHORT).show();
            else {
                activity.bindButton.setEnabled(true);
                activity.validateCodeInput.setEnabled(true);
                Toast.makeText(activity, jSONObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
            return;
        } catch (Exception exception) {
            Toast.makeText(activity, "\u53D1\u9001\u4FE1\u606F\u8BF7\u6C42\u5931\u8D25!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // Runs after both success and failure and closes the dialog opened in onStart.
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
    }
}
