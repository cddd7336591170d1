/*
 * Finishes a QQ login started from the SNS settings screen: on completion it calls bindWeibo and,
 * if the manager then reports a login, marks the QQ check and flag. Cancelling changes nothing.
 */
package com.melvavan.team.controller.myset;

import com.melvavan.team.R;
import com.melvavan.team.service.LoginCallback;

import org.json.JSONObject;

class SnsAuthCallback implements LoginCallback{

	SnsAuthCallback(SetSNSActivity activity) {
		this.activity = activity;
	}

	final SetSNSActivity activity;

	@Override
	public void onComplete(JSONObject values) {
		activity.qqManager.bindWeibo();
		if (activity.qqManager.isLoggedIn()) {
			activity.qqwbCheck.setImageResource(R.drawable.check_box_checked);		
			activity.qqBound = true;
		}		
	}

	@Override
	public void onCancel() {
		
	}
}
