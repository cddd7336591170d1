/*
 * Turns integer codes from worker threads and HTTP callbacks into view changes on the members
 * screen, on the handler's own thread. Codes 17 and 1 show the progress layout; 11, 14 and 2
 * refresh the member adapter; 11, 12, 14, 15, 2 and 0 hide progress and show a toast. Codes 10 and
 * 13 carry a list position in their data bundle and pass the member at it to deleteFriend or
 * confirmDeleteFriend.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAppService;

class ChatRoomMembersHandler extends Handler {
	final ChatRoomMembersActivity activity;
	/**
	 * Position of the member last chosen through code 10 or 13; each such message overwrites it,
	 * and it starts at 0.
	 */
	int selectedPosition = 0;

	ChatRoomMembersHandler(ChatRoomMembersActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			activity.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 11:
			activity.memberAdapter.notifyDataSetChanged();
			// send update friend list broadcast
			Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
			// The refresh broadcast goes through XmppAppService.context rather than the activity.
			XmppAppService.context.sendBroadcast(intent);
			Toast.makeText(activity, "\u6dfb\u52a0\u597d\u53cb\u6210\u529f", Toast.LENGTH_SHORT).show();
			activity.progressLayout.setVisibility(View.GONE);
			break;
		case 12:
			Toast.makeText(activity, "\u6dfb\u52a0\u597d\u53cb\u5931\u8d25", Toast.LENGTH_SHORT).show();
			activity.progressLayout.setVisibility(View.GONE);
			break;
		case 14:
			activity.memberAdapter.notifyDataSetChanged();
			activity.progressLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "\u5220\u9664\u597d\u53cb\u6210\u529f", Toast.LENGTH_SHORT).show();
			break;
		case 15:
			activity.progressLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "\u5220\u9664\u597d\u53cb\u5931\u8d25", Toast.LENGTH_SHORT).show();
			break;
		case 10:
			selectedPosition = msg.getData().getInt("position");
			FriendInfo fi = activity.memberAdapter
					.getMember(selectedPosition);
			activity.deleteFriend(fi);
			break;
		case 13:
			selectedPosition = msg.getData().getInt("position");
			FriendInfo info = activity.memberAdapter
					.getMember(selectedPosition);
			activity.confirmDeleteFriend(info);
			break;
		case 0:
			// 加载失败
			Toast.makeText(activity, "\u52a0\u8f7d\u6210\u5458\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			activity.progressLayout.setVisibility(View.GONE);
			// Code 0 closes the screen after hiding progress, since no member list can be shown.
			activity.finish();
			break;
		case 1:
			// 开始加载
			activity.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 刷新列表
			activity.memberAdapter.notifyDataSetChanged();
			activity.progressLayout.setVisibility(View.GONE);
			// The count is read when code 2 is handled, so a list of 5 members gives a toast with
			// 5.
			Toast.makeText(activity, "\u52a0\u8f7d" + activity.members.size() + "\u4e2a\u6210\u5458",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
