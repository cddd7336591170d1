/*
 * Fills the guide screen's list of background image URLs from a JSON array response and then
 * refreshes its adapter. onStart shows a blocking progress dialog and onFinish dismisses it, so
 * onFinish relies on onStart having set the activity's progressDialog field. A failed request and
 * a parsing error show the same short load-failed toast.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONArray;
import org.json.JSONObject;

class BackImageRequestHandler extends JsonHttpResponseHandler {

    @Override
    public void onStart() {
        // Each call builds a new dialog that cannot be cancelled by touch or back, so it stays up
        // until onFinish() dismisses it and clears the field.
        activity.progressDialog = new ProgressDialog(activity, 0);
        activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.progressDialog.setMessage("请稍候...");

        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    public void onFailure(Throwable e) {
        Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONArray response) {
        try {
            // An empty array leaves the previous list and adapter untouched; only a non-empty
            // array replaces the contents.
            if (response.length() > 0) {
                activity.guideList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject person = response.getJSONObject(i);
                    // Each element must carry a BackImageURL string. If one lacks it, the loop
                    // stops with the URLs added so far, and the catch shows the failure toast
                    // without notifying the adapter.
                    activity.guideList.add(person.getString("BackImageURL"));
                }
                activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
    }
    
   final  FeatureGuideActivity activity;
    
    BackImageRequestHandler(FeatureGuideActivity featureguideactivity)
    {
    	super();
        activity = featureguideactivity; 
    }
}
