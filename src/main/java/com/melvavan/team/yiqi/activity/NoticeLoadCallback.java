/*
 * Loads a room's notices from a JSON response into activity.notices, replacing earlier entries,
 * and refreshes the notice list. Each notice map holds sender, body, nickname, logTime in
 * milliseconds, a formatted date string and an avatar loaded for the part of the sender before the
 * @. After the refresh the list moves to its end and the empty view shows only when no notices
 * remain.
 */
package com.melvavan.team.yiqi.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.yiqi.chat2.ChatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticeLoadCallback extends JsonHttpResponseHandler {

	final ChatRoomNoticeActivity activity;

	NoticeLoadCallback(ChatRoomNoticeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// The progress layout shows here and is hidden again in onFinish().
		activity.progressLayout.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	public void onFailure(Throwable error) {
	}

	@Override
	public void onSuccess(JSONObject response) {
		Log.d("loadData", response.toString());

		activity.notices.clear();
		// unreadCount takes the response's total, not the number of entries in data; a missing
		// total gives 0.
		activity.unreadCount = response.optInt("total", 0);
		JSONArray noticeArr = response.optJSONArray("data");
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		for (int index = 0, length = noticeArr.length(); index < length; index++) {
			JSONObject noticeJ = noticeArr.optJSONObject(index);
			HashMap<String, Object> notice = new HashMap<String, Object>();
			notice.put("sender", noticeJ.optString("sender"));
			notice.put("body", noticeJ.optString("body"));
			notice.put("nickname", noticeJ.optString("nickname"));
			notice.put("logTime", noticeJ.optLong("logTime"));
			// The date string is month-day hour:minute in the device's default locale and time
			// zone.
			notice.put("dateStr", sdf.format(new Date(noticeJ.optLong("logTime"))));
			notice.put("headImage", ChatUtils.loadFriendAvatar(noticeJ.optString("sender").substring(0,
					noticeJ.optString("sender").indexOf("@")), noticeJ.optString("nickname")));
			activity.notices.add(notice);
		}
		activity.noticeAdapter.notifyDataSetChanged();
		// Selecting the count, one past the last index, scrolls to the newest notice.
		activity.listView.setSelection(activity.noticeAdapter.getCount());
		activity.emptyView.setVisibility(activity.noticeAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFinish() {
		activity.progressLayout.setVisibility(LinearLayout.GONE);
	}
}
