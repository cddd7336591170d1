/*
 * Handles the server reply to deleting the notice at one message position. The chat room's
 * removeMessage is called only when the JSON reply holds a true status; a false status or a failed
 * request shows a failure toast instead.
 */
package com.melvavan.team.yiqi.chat;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class DeleteNoticeCallback extends JsonHttpResponseHandler {

	final ChatRoomActivity2 chatRoom;
	private final int position;
	
	DeleteNoticeCallback(ChatRoomActivity2 chatRoom, int position) {
		super();
		this.chatRoom = chatRoom;
		this.position = position;
	}

	@Override
	public void onStart() {
		// The deleting flag is set here and cleared again in onFinish().
		chatRoom.readOnly = true;}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(chatRoom.activity, "删除群公告失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		// optBoolean yields false when status is missing or is not a boolean, so such replies also
		// count as failures.
		if (response.optBoolean("status"))
			chatRoom.removeMessage(position);
		else
			Toast.makeText(chatRoom.activity, "删除群公告失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onFinish() {
		chatRoom.readOnly = false;}
}
