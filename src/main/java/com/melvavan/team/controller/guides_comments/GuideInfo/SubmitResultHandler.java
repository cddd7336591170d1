/*
 * Handles the result codes from saving guide info for TourguideInfoActivity. what 0 reports
 * success, copies the saved sex and email into the session user and finishes. what 1 shows the
 * text in obj and stays on the page. what 2 shows that text and finishes. Any other code does
 * nothing.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;

class SubmitResultHandler extends Handler {
	
	final TourguideInfoActivity activity;
	
	SubmitResultHandler(TourguideInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0:
			Toast.makeText(activity.getApplication(), "已成功提交资料!", Toast.LENGTH_LONG).show();
			AppSession.user.setSex((String) activity.guideInfo.get("Sex"));
			AppSession.user.setMemberEmail((String) activity.guideInfo.get("TourGuideEmail"));
			activity.finish();
			break;
		case 1:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}
}
