package com.melvavan.team.model;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.util.AppSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游认证状态请求的回调
 */
class AuthStatusCallback extends JsonHttpResponseHandler {
	private final TourGuideManager tManager;
	private final Handler handler;
	private final int what;
	private final Context context;
	AuthStatusCallback(TourGuideManager manager,Handler
	handler,int what,Context context){
		this.tManager=manager;
		this.handler=handler;
		this.what=what;
		this.context=context;
	}
	@Override
	public void onFinish() {
	} 

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure(Throwable e) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, 2, 0, ""));
		}
	}

	@Override
	public void onSuccess(JSONObject result) {
		try {
			boolean isRefused = false;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, 1, 0,
						result));
			} else {
				if ("1".equals(result.getString("statusCode"))) {
					String authStatus = result.getString("AuditStatus");
					if (authStatus.equals("2")) {
						String inviteCode = result.getString("InviteCode");
						AppSession.user.setRoleId(Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE));
						AppSession.user.setTourGuideInviteCode(inviteCode);
						if(!"".equals(result.optString("TourGuideName"))){
							AppSession.user.setTourGuideName(result.optString("TourGuideName"));
						}
					}else if(authStatus.equals("3")){
						isRefused = true;
					}
				}
				tManager.notifyRefusedChanged(context, isRefused);
			}
		} catch (JSONException e) {
		}

	}
}
