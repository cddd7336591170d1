package com.melvavan.team.yiqi.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

class ShopStatusCallback extends com.b.a.a.i {
	final ChatRoomActivity activity;
	private final ProgressDialog progressDialog;

	ShopStatusCallback(ChatRoomActivity chatRoomActivity, ProgressDialog progressDialog) {
		this.activity = chatRoomActivity;
		this.progressDialog = progressDialog;
	}

	/**
	 * b() only cancels the progress dialog and a() only shows it; neither touches the result.
	 */
	@Override
	public void b() {
		progressDialog.cancel();
	}

	@Override
	public void a() {
		progressDialog.show();
	}

	@Override
	public void a(Throwable err) {
		Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(JSONObject json) {
		try {
			String sta = json.optString("statusCode");
			// Only statusCode "1" updates the status, and a missing groupShopStatus becomes "0".
			// Any other code leaves the previous value, and parse errors are swallowed.
			if ("1".equals(sta)) {
				activity.groupStatus = json.optString("groupShopStatus", "0");
			}
		} catch (Exception e) {
		}
	}

}
