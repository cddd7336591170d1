/*
 * Response handler for the set-as-notice request started by ChatLongClickHandler. It shows the
 * chat activity's loading indicator from start to finish. When "status" is true, it flips the
 * message's flag field to "1" and saves the message through ChatDao. A network failure and a false
 * status both only show a failure toast.
 */
package com.melvavan.team.yiqi.chat;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.XmppAppService;

import org.json.JSONObject;

class SetNoticeCallback extends JsonHttpResponseHandler {
	final ChatLongClickHandler handler;
	private final ChatMessage message;

	SetNoticeCallback(ChatLongClickHandler handler, ChatMessage message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onStart() {
		this.handler.adapter.activity.showChatLoading();
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		Toast.makeText(this.handler.adapter.activity, "设为群公告失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		if (jsonObject.optBoolean("status")) {
			Toast.makeText(this.handler.adapter.activity, "设为群公告成功", Toast.LENGTH_SHORT).show();
			StringBuffer stringBuffer = new StringBuffer(this.message.getContent());
			// Replacing index 4 turns "01§|0§|hi" into "01§|1§|hi", the same character the
			// long-click check reads. A body shorter than five characters throws here.
			stringBuffer.replace(4, 5, "1");
			this.message.setContent(stringBuffer.toString());
			ChatDao.getInstance(XmppAppService.context).updateMessage(this.message);
		} else {
			Toast.makeText(this.handler.adapter.activity, "设为群公告失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		this.handler.adapter.activity.hideChatLoading();
	}
}
