/*
 * Runs on the UI thread and turns message codes from worker threads into updates of a
 * ChatRoomActivity. Codes 1001, 1000 and -1000 drive image-upload progress and its result. Code
 * 100 pages older history in at the top, 101 appends one incoming message, 102 merges the initial
 * load, and 103 renames the room. Codes 104 and 105 delegate to the activity. All cases share one
 * try block, so a failure in any case is only logged.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

class ChatRoomHandler extends Handler {

	final ChatRoomActivity activity;

	ChatRoomHandler(final ChatRoomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		try{
			switch(msg.what){
			case 1000://上传图片
				activity.sendMessage(msg.obj.toString());
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(activity,"图片已上传",0).show();
				activity.hideUploadProgress();
				break;
			case -1000:
				activity.hideUploadProgress();
				Toast.makeText(activity,"发送图片失败", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				activity.showUploadProgress();
				break;
			case 100://加载历史纪录
				activity.showChatLoading();
				ArrayList<ChatMessage> localmsgList = activity.chatDao.getGroupRecords(activity.listView.getCount());
				int length = localmsgList.size();
				if (length > 0) {
					Log.d("debug", "读取本地聊天数据："+localmsgList.size()+"条");
					activity.fillMessageSenders(localmsgList);
					Collections.sort(localmsgList, new MessageComparator(activity));
					// The older records are sorted first and then inserted at index 0, so they
					// appear above the rows already shown, in order.
					activity.messages.addAll( 0, localmsgList);
					activity.chatAdapter.notifyDataSetChanged();
					activity.listView.invalidateViews();
					activity.listView.setStackFromBottom(false);
					activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					activity.listView.requestFocusFromTouch();
					// Posting delays the scroll until after the list has processed the data
					// change; length tells the task how many rows were inserted above.
					activity.listView.post(new ScrollToPositionTask(this,length));
				}
				break;
			case 101://接收新消息
				ChatMessage msgnew =(ChatMessage) msg.getData().get("groupMsg");
				activity.fillMessageSender(msgnew);
				activity.messages.add(msgnew);
				// The new message sits at the last index, size minus one, so time-label visibility
				// is recomputed there.
				DateUtils.updateTimeVisibility(activity.messages.size()-1, activity.messages, true);
				// Only outgoing messages jump the selection to the end here;
				// scheduleScrollToBottom below runs for both directions.
				if(msgnew.getDirection().equalsIgnoreCase("OUT")){
					activity.listView.setSelection(activity.chatAdapter.getCount());
				}
				activity.chatAdapter.notifyDataSetChanged();
				activity.scheduleScrollToBottom();
				break;
			case 102 :
				// On a retry, the list serialized under "lstMsg" is added first. While retryCount
				// is below retryLimit, local records are then appended using the current message
				// count as the offset. The whole list is re-sorted and the view jumps to the last
				// item.
				if(activity.retryCount>0){
					Bundle data = msg.getData();
					if(data!=null){
						Object serializedList =data.getSerializable("lstMsg");
						ArrayList<ChatMessage> lstMsg=(ArrayList<ChatMessage>)serializedList;
						if(lstMsg.size()>0){
							activity.fillMessageSenders(lstMsg);
							activity.messages.addAll(lstMsg);
						}
					}
				}
				if(activity.retryCount<ChatRoomActivity.retryLimit){
					ArrayList<ChatMessage> msgList = activity.chatDao.getGroupRecords(activity.messages.size());
					activity.fillMessageSenders(msgList);
					activity.messages.addAll(msgList);
				}
				if(activity.messages.size()>0){
					Collections.sort(activity.messages, new MessageComparator(activity));
					activity.chatAdapter.notifyDataSetChanged();
					activity.listView.setSelection(activity.chatAdapter.getCount());
				}
				activity.hideChatLoading();
				break;
			case 103 :
				activity.nameText.setText(msg.obj.toString());
				ChatRoomActivity.currentRoom.setNickName(msg.obj.toString());
				// Only the first type "1" entry with the same room id gets the new nickname; the
				// broadcast then asks the friend and room list to refresh.
				for(ChatFriend friend:ChatRoomRegistry.chatFriends){
					if(friend.getType().equals("1") && friend.getRoomId().equals(ChatRoomActivity.currentRoom.getRoomId())){
						friend.setNickName(msg.obj.toString());
						break;
					}
				}
				Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
				XmppAppService.context.sendBroadcast(intent);
				break;
			case 104 :
				activity.onMoreClick();
				break;
			case 105 :
				activity.startPacketThread();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	};
}
