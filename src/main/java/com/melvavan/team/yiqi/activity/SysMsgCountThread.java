/*
 * Fetches the user's system message counts by posting memberNo, then broadcasts them as
 * "SYS_MSG_NUM_CHANGED" with the extras newNum and totalNum.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.content.Intent;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.HttpPoster;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @当实现此类的run()方法后，如果有返回要通知UI更新的行为
 * 
 */

class SysMsgCountThread extends Thread {
	final ChatRoomRegistry owner;

	private final Activity activity;

	SysMsgCountThread(ChatRoomRegistry owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		int newNum = 0;
		int totalNum = 0;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberNo", AppSession.user.getMemberNo());
			String response = HttpPoster.post(
					"http://app.tourapp.example/MemberMessage_getSysteminfoTotal.do", map);
			JSONObject result = new JSONObject(response);
			// Only statusCode 1 fills the counts: a reply with allMessageTotal 5 and messageTotal
			// 2 gives totalNum 5 and newNum 2.
			if (1 == result.optInt("statusCode", 0)) {
				totalNum = result.optInt("allMessageTotal", 0);
				newNum = result.optInt("messageTotal", 0);
			} else {
				totalNum = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Broadcasting from finally means receivers are told even after a failed request, in
			// which case both counts are 0.
			Intent intent = new Intent();
			intent.setAction("SYS_MSG_NUM_CHANGED");
			intent.putExtra("newNum", newNum);
			intent.putExtra("totalNum", totalNum);
			activity.sendBroadcast(intent);
		}
	}
	
}
