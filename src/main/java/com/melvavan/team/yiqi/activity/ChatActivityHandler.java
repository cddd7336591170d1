/*
 * Runs UI updates for ChatActivity on the handler's thread, chosen by message.what. The codes
 * cover the image upload (1001 shows the progress dialog, 1000 means success, -1000 means failure)
 * and a record reload (100).
 */
package com.melvavan.team.yiqi.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Toast;

class ChatActivityHandler extends Handler {
	final ChatActivity activity;

	ChatActivityHandler(ChatActivity chatact) {
		this.activity = chatact;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1001:
			activity.showUploadDialog();
			break;
		case -1000:
			activity.dismissUploadDialog();
			Toast.makeText(activity, "发送图片失败", Toast.LENGTH_SHORT).show();
			break;
		case 1000:
			// On success, message.obj carries the text to send, and it is sent before the dialog
			// closes; a null obj would throw here.
			activity.sendMessage(message.obj.toString());
			activity.dismissUploadDialog();
			Toast.makeText(activity, "图片已上传", Toast.LENGTH_SHORT).show();
			break;
		case 100:
			activity.scheduleRefresh();
			// Reloads the stored records from offset 0 into chatMessages, then scrolls the list to
			// the last item so the newest message shows.
			activity.chatRecord
					.loadRecords(0, activity.chatMessages);
			activity.messageList.setStackFromBottom(false);
			activity.messageList
					.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			activity.chatAdapter.notifyDataSetChanged();
			activity.messageList.requestFocusFromTouch();
			activity.messageList.setSelection(activity.chatMessages.size());
			break;
		}
	}
}
