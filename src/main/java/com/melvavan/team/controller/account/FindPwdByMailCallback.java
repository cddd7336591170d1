/*
 * Runs the HTTP request for recovering a password by mail and reports the server's JSON reply on
 * the host activity. onStart and onFinish share the host's progressDialog field: onStart replaces
 * any dialog already there with a fresh blocking spinner, and onFinish dismisses it and clears the
 * field. onSuccess reads "status" and "result" from the reply and closes the host activity only
 * when the status is "success".
 */
package com.melvavan.team.controller.account;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindPwdByMailCallback extends JsonHttpResponseHandler
{
	final FindPwdByMailActivity hostActivity;

	FindPwdByMailCallback(FindPwdByMailActivity activity)
	{
		this.hostActivity = activity;
	}
	@Override
	public void onStart()
	{
	    // A dialog left over from an earlier request is dismissed first, so the shared field never
	    // loses track of a spinner that is still showing.
	    if (this.hostActivity.progressDialog != null)
	    {
	      this.hostActivity.progressDialog.dismiss();
	      this.hostActivity.progressDialog = null;
	    }
	    this.hostActivity.progressDialog = new ProgressDialog(this.hostActivity);
	    // Style 0 is ProgressDialog.STYLE_SPINNER. The dialog cannot be cancelled by back or by
	    // touch, so it stays up until onFinish removes it.
	    this.hostActivity.progressDialog.setProgressStyle(0);
	    this.hostActivity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.hostActivity.progressDialog.setMessage("请稍候...");
	    this.hostActivity.progressDialog.setIndeterminate(false);
	    this.hostActivity.progressDialog.setCancelable(false);
	    this.hostActivity.progressDialog.setCanceledOnTouchOutside(false);
	    this.hostActivity.progressDialog.show();
	}

	@Override
	public void onFailure(Throwable throwable)
	{
		Toast.makeText(this.hostActivity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject result)
	{
	    try
	    {
	      // A status other than "success" or "fail" shows nothing. A missing "status" or "result"
	      // key throws JSONException and ends in the generic load-failed toast.
	      if ("success".equals(result.getString("status")))
	      {
	    	  Toast.makeText(this.hostActivity, result.getString("result"), Toast.LENGTH_SHORT).show();
	    	  this.hostActivity.finish();
	      }
	      else if ("fail".equals(result.getString("status")))
	      {
	    	  Toast.makeText(this.hostActivity, result.getString("result"), Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (JSONException e)
	    {
	    	Toast.makeText(this.hostActivity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
	    }
	}

	@Override
	public void onFinish()
	{
	    // The null check makes onFinish harmless when no dialog is open, for example when it is
	    // called a second time.
	    if (this.hostActivity.progressDialog != null)
	    {
	      this.hostActivity.progressDialog.dismiss();
	      this.hostActivity.progressDialog = null;
	    }
	}
}
