/*
 * Handles the JSON reply to a submission from GuideApplicationActivity, holding the activity's
 * requestPending flag true while the request runs and hiding its progress when it ends. A
 * statusCode of "1" shows a success toast and finishes the activity with RESULT_OK; any other
 * reply, or a network failure, posts a message with what 1 and the text to show to the activity's
 * handler.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class GuideApplicationCallback extends JsonHttpResponseHandler{
	final GuideApplicationActivity activity;
	GuideApplicationCallback(final GuideApplicationActivity activity){
		super();
		this.activity = activity;
	}



	@Override
	public void onStart() {
		activity.requestPending = true;
	}

	@Override
	public void onFailure(Throwable rs) {
		Message message = new Message();
		message.what = 1;
		message.obj = "网络连接失败，请稍后再试";
		activity.handler.sendMessage(message);
	}

	@Override
	public void onFinish() {
		activity.requestPending = false;
		activity.hideProgress(false);
	}

	@Override
	public void onSuccess(JSONObject json) {
		try {
			if(json.getString("statusCode").equals("1")){
				Toast.makeText(activity, "提交成功，待审核。", Toast.LENGTH_LONG).show();
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				if (activity != null)
					activity.finish();
			}else{
				String msg = json.getString("msg");
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				activity.handler.sendMessage(message);
			}
		} catch (JSONException e) {
			// A reply without statusCode, or a failed reply without msg, lands here; only a short
			// toast is shown and the activity stays open.
			Toast.makeText(activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
		}


	}


}
