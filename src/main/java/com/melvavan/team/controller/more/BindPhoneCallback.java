/*
 * Handles the server reply to a request that binds a mobile number for BindingMobileActivity. A
 * progress dialog that cannot be cancelled is shown from onStart until onFinish. On a "success"
 * status the number typed into the activity's mobileInput is stored on the session user, and the
 * activity is closed with result code 500.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.util.AppSession;

import org.json.JSONObject;

class BindPhoneCallback extends JsonHttpResponseHandler {
    final BindingMobileActivity activity;

    BindPhoneCallback(BindingMobileActivity bindingmobileactivity) {
        super();
        activity = bindingmobileactivity;
    }

    @Override
    public void onStart() {
        // Replaces activity.progressDialog. onFinish() dismisses and clears it without a null check, so
        // this must run before onFinish().
        activity.progressDialog = new ProgressDialog(activity, 0);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("\u8BF7\u7A0D\u5019...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    public void onFailure(Throwable throwable) {
        Toast.makeText(activity, "\u7ED1\u5B9A\u624B\u673A\u5931\u8D25!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            // Both branches show the server's "result" text, and only the success branch changes
            // any state. A missing "status" or "result" key throws and shows the generic failure
            // toast instead.
            if (!"success".equals(jSONObject.getString("status")))
                Toast.makeText(activity, jSONObject.getString("result"), Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(activity, jSONObject.getString("result"), Toast.LENGTH_SHORT).show();
                // The number is read from the input field when the reply arrives and is trimmed,
                // so it is whatever the field holds at that moment.
                AppSession.user.setMobilePhone(activity.mobileInput.getText().toString().trim());
                activity.setResult(500);
                activity.closeActivity();
            }
            return;
        } catch (Exception exception) {
            Toast.makeText(activity, "\u7ED1\u5B9A\u624B\u673A\u5931\u8D25!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
    }
}
