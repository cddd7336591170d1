/*
 * Handles the JSON reply to a request that saves the destination chosen in DestinationActivity. A
 * modal wait dialog stays up from onStart until onFinish. A "status" of "OK" copies the row at
 * selectedIndex in destList into AppSession.user, sets result code 400 and closes the activity.
 * Any other status, or any exception while reading the reply or the row, shows a save-failed toast
 * and leaves the activity open.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;

import java.util.HashMap;

import org.json.JSONObject;

class SaveDestinationHandler extends JsonHttpResponseHandler {

    final DestinationActivity activity;

    SaveDestinationHandler(DestinationActivity destinationActivity) {
        super();
        activity = destinationActivity;
    }

    /**
     * Shows a wait dialog that taps outside and the back key cannot dismiss. onFinish() dismisses it and
     * clears the field.
     */
    public void onStart() {
        activity.progressDialog = new ProgressDialog(activity, 0);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");
        activity.progressDialog
                .setIndeterminate(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    /**
     * A failed request only shows a toast.
     */
    public void onFailure(Throwable throwable) {
        Toast.makeText(activity, R.string.binding_email_fail, Toast.LENGTH_SHORT)
                .show();
    }

    public void onSuccess(JSONObject response) {
        try {
            // getString throws JSONException when "status" is missing, and the catch turns that
            // into the failure toast.
            if ("OK".equals(response.getString("status"))) {
                // DestCode and DestName fill both the destination and the city fields, and
                // DestFullName fills the area name. An out-of-range selectedIndex, such as -1,
                // makes get throw, which also ends in the failure toast.
                AppSession.user
                        .setDestCode((String) ((HashMap) activity.destList
                                        .get(activity.selectedIndex))
                                .get("DestCode"));

                AppSession.user
                        .setDestName((String) ((HashMap) activity.destList
                                        .get(activity.selectedIndex))
                                .get("DestName"));

                AppSession.user
                        .setCitiCode((String) ((HashMap) activity.destList
                                        .get(activity.selectedIndex))
                                .get("DestCode"));

                AppSession.user
                        .setCityName((String) ((HashMap) activity.destList
                                        .get(activity.selectedIndex))
                                .get("DestName"));

                AppSession.user
                        .setAreaName((String) ((HashMap) activity.destList
                                        .get(activity.selectedIndex))
                                .get("DestFullName"));

                // The Intent carries no extras; the caller gets only the result code.
                activity.setResult(400, new Intent());
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity.getApplicationContext(),
                        R.string.save_success,
                        0).show();

                activity.closeActivity();
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.save_fail, 0).show();
            }
        } catch (Exception exception) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.save_fail, 0).show();
        }
    }

    /**
     * Pairs with onStart(). Nulling the field stops showResults from dismissing the dialog a second
     * time.
     */
    public void onFinish() {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
    }
}
