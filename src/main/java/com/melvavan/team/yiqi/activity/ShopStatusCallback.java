/*
 * Handles the reply to the shop status request. A progress dialog is shown while the request runs.
 * A failure shows a toast, and a reply with statusCode "1" updates activity.groupStatus.
 */
package com.melvavan.team.yiqi.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class ShopStatusCallback extends JsonHttpResponseHandler {
	final ChatRoomActivity activity;
	private final ProgressDialog progressDialog;

	ShopStatusCallback(ChatRoomActivity chatRoomActivity, ProgressDialog progressDialog) {
		this.activity = chatRoomActivity;
		this.progressDialog = progressDialog;
	}

	/**
	 * onFinish() only cancels the progress dialog and onStart() only shows it; neither touches the result.
	 */
	@Override
	public void onFinish() {
		progressDialog.cancel();
	}

	@Override
	public void onStart() {
		progressDialog.show();
	}

	@Override
	public void onFailure(Throwable err) {
		Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject json) {
		try {
			String sta = json.optString("statusCode");
			// Any other statusCode leaves groupStatus unchanged and shows nothing.
			if ("1".equals(sta)) {
				// A reply without groupShopStatus sets the status to "0".
				activity.groupStatus = json.optString("groupShopStatus", "0");
			}
		} catch (Exception e) {
		}
	}

}
