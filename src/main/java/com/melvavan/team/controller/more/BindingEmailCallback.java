/*
 * Handles the response to an email-binding request for BindingEmailActivity. onStart shows a
 * blocking progress dialog stored on the activity, onSuccess or onFailure reports the outcome with
 * a toast, and onFinish dismisses the dialog. When the result string matches, the new email goes
 * into the session user, and the activity returns result code 600 and closes.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;

import org.json.JSONObject;

class BindingEmailCallback extends JsonHttpResponseHandler {

	final BindingEmailActivity activity;

	BindingEmailCallback(BindingEmailActivity bindingEmailActivity) {
		super();
		activity = bindingEmailActivity;
	}

	/**
	 * The dialog ignores back and outside touches, so only onFinish() closes it.
	 */
	public void onStart() {
		activity.progressDialog = new ProgressDialog(activity, 0);
		activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.progressDialog.setMessage("请稍候...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	public void onFailure(Throwable throwable) {
		Toast.makeText(activity, R.string.binding_email_fail, Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(JSONObject response) {
		try {
			// Only an exact match of the "result" field counts as success. A missing field makes
			// get throw, and the catch below shows the same failure toast.
			if ("邮箱地址绑定成功".equals(response.get("result"))) {
				Toast.makeText(activity, R.string.binding_email_success, Toast.LENGTH_SHORT).show();
				// The stored email is read back from the input box and trimmed, not taken from the
				// response.
				AppSession.user.setMemberEmail(activity.emailInput.getText().toString().trim());
				activity.setResult(600, new Intent());
				activity.closeActivity();
			} else {
				Toast.makeText(activity, R.string.binding_email_fail, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(activity, R.string.binding_email_fail, Toast.LENGTH_SHORT).show();
		}
	}

	public void onFinish() {
		activity.progressDialog.dismiss();
		// Cleared so the next onStart() builds a new dialog.
		activity.progressDialog = null;
	}
}
