/*
 * Handles the server's answer to the check made before dissolving a group, showing a progress
 * dialog while the request runs. With statusCode "1" and an orderCount of 0 or missing, the
 * disband confirmation opens; a positive orderCount opens an alert with the count instead. Any
 * other status, and a network failure, give a short failure toast.
 */
package com.melvavan.team.yiqi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class DissolveGroupCallback extends JsonHttpResponseHandler {
	
	final ChatRoomSetActivity activity;
	private final ProgressDialog progressDialog;
	
	DissolveGroupCallback(ChatRoomSetActivity activity, ProgressDialog progressDialog){
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onStart() {
		// The progress dialog opens before the request, and onFinish() cancels it.
		progressDialog.show();
	}

	@Override
	public void onFinish() {
		progressDialog.cancel();
	}

	@Override
	public void onFailure(Throwable error) {
		Toast.makeText(activity, "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// An exception while reading the response is swallowed, so in that case no toast or
			// dialog appears.
			if ("1".equals(response.optString("statusCode"))) {
				// 群中没有相关订单，可以解散群
				if (response.optInt("orderCount", 0) == 0) {
					activity.showDisbandDialog();
					return;
				} else {
					// Example: orderCount 3 skips the first branch and shows the alert with 3; a
					// negative count falls through to the failure toast.
					if (response.optInt("orderCount", 0) > 0) {
						AlertDialog alertDialog = new AlertDialog.Builder(activity)
								.setTitle("\u89e3\u6563\u7fa4\u5931\u8d25")
								.setMessage(
										"\u8be5\u7fa4\u4e2d\u5df2\u4ea7\u751f" + response.optInt("orderCount", 0) + "\u4e2a\u8ba2\u5355\n\u4e0d\u80fd\u89e3\u6563\u8be5\u7fa4")
								.setIcon(android.R.drawable.ic_menu_delete)
								.setPositiveButton("\u786e\u5b9a", null).create();
						alertDialog.show();
						return;
					}
				}
			}
			Toast.makeText(activity, "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			// do nothing
		}

	}
}
