/*
 * Handles the HTTP reply to saving the guide info. It shows the activity's progress on start,
 * dismisses it with true on finish, and shows a toast on transport failure. For a JSON reply with
 * statusCode "1" it may show a success toast and then hands the reply to the ResultCallback; any
 * other code shows the server's msg.
 */
package com.melvavan.team.controller.more;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TourguideSaveCallback extends JsonHttpResponseHandler{
	final ModifyTourguideInfoActivity activity;
	private final boolean showToast;
	private final ResultCallback callback;
	
	TourguideSaveCallback(ModifyTourguideInfoActivity activity, boolean showToast, ResultCallback callback){
		this.activity = activity;
		this.showToast = showToast;
		this.callback = callback;
	}
	
	@Override
    public void onStart() {
		activity.showProgress();
    }
	
	@Override
    public void onFailure(final Throwable error) {
		Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT)
				.show();
    }
	
	@Override
    public void onSuccess(final JSONObject timeline) {
		try {
			// getString returns a numeric 1 as "1" too. A missing statusCode or msg throws
			// JSONException, which is only printed, so no toast appears.
			if ("1".equals(timeline.getString("statusCode"))) {
				if(showToast)
					Toast.makeText(activity, "导游信息保存成功", Toast.LENGTH_SHORT).show();
				if(callback != null){
					callback.onResult(timeline);
				}
			} else {
				Toast.makeText(activity, timeline.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	@Override
    public void onFinish() {
		activity.dismissProgress(true);
    }
}
