/*
 * Shares a travel note with a friend or a group chosen from a single-choice list. Tapping a row
 * checks it and opens a confirm dialog. Confirming leads to shareToRoom, which builds the message
 * from this activity's intent extras and sends it over the XMPP connection. A friend gets it as a
 * one-to-one chat, and a group gets it through its RoomChat, which is joined again if needed.
 * After any attempt made while connected, the adapter is refreshed one second later.
 */
package com.melvavan.team.yiqi.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 分享微游记到群或好友
 */
public class ShareToFriendsAndRoomActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ShareFriendRoomAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_friend_and_room);
		findViewById(R.id.back).setOnClickListener(this);
		adapter = new ShareFriendRoomAdapter(this);
		// 设置列表的选择模式
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Header rows shift the positions, so the header count is subtracted; a tap on a header
		// gives a negative value and is ignored.
		int position = arg2 - getListView().getHeaderViewsCount();
		if (position >= 0) {
			getListView().setItemChecked(position, true);
			showShareDialog(position);
		}
	}

	// 对话框，确认分享
	private void showShareDialog(final int position) {
		// Cancel has no listener and only closes the dialog; the confirm button passes the chosen
		// entry to ShareConfirmClickListener.
		final ChatFriend friendRoom = adapter.getFriendRoom(position);
		new AlertDialog.Builder(ShareToFriendsAndRoomActivity.this).setIcon(R.drawable.ic_tuanyou).setTitle("分享到:" + friendRoom.getNickName())
				.setPositiveButton("取消", null).setNegativeButton("确定", new ShareConfirmClickListener(this, friendRoom)).show();
	}

	// 分享微游记到好友或群
	void shareToRoom(ChatFriend friendRoom) {
		String title = getIntent().getStringExtra("title");
		String travelsId = getIntent().getStringExtra("travelsID");
		String imageUrl = getIntent().getStringExtra("imageUrl");
		getIntent().getStringExtra("summary");
		// Fields are joined with "§|": a code, a 0 flag, the travel id, the image url, the title,
		// and the send time in milliseconds.
		String messageBody = "03§|0§|" + travelsId + "§|" + imageUrl + "§|" + title + "§|" + System.currentTimeMillis();
		if (XmppConnectionHelper.getConnection() != null && XmppConnectionHelper.getConnection().isConnected()) {
			try {
				// Type "0" is a single friend, sent as a direct chat; any other type goes through
				// the group chat path.
				if (friendRoom.getType().equals("0")) {
					String receipt = friendRoom.getJid();
					ChatManager chatManager = XmppConnectionHelper.getConnection().getChatManager();
					Chat newChat = chatManager.createChat(receipt, null);
					XmppConnectionHelper.getConnection().setConnected(true);
					if (newChat != null) {
						newChat.sendMessage(messageBody);
						Toast.makeText(this, "游记已分享", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "分享失败了", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A group that is not in roomChats gives null here, is not joined, and ends in
					// the failure toast.
					RoomChat userChat = ChatRoomRegistry.roomChats.get(friendRoom.getJid());
					if (userChat != null && !userChat.isJoined() && XmppConnectionHelper.getConnection() != null
							&& XmppConnectionHelper.getConnection().isConnected()) {
						// A room that is known but not joined is joined again, and the new
						// RoomChat replaces the old one in the registry under the same jid.
						userChat = (new ChatUtils()).joinRoom(friendRoom.getJid(), friendRoom.getNickName(), "");
						if (userChat != null) {
							userChat.setRoomId(friendRoom.getRoomId());
							ChatRoomRegistry.roomChats.put(friendRoom.getJid(), userChat);
						}
					}
					if (userChat != null && userChat.isJoined()) {
						userChat.sendMessage(messageBody);
						Toast.makeText(this, "游记已分享", Toast.LENGTH_SHORT).show();
						// 保存聊天记录落库
						ChatMessage chatRecord = new ChatMessage();
						chatRecord.setUserName(AppSession.user.getMemberNo());
						chatRecord.setSenderName(AppSession.user.getMemberName());
						chatRecord.setDirection("OUT");
						chatRecord.setContent(messageBody);
						// Only the part of the room jid before "@" is stored.
						chatRecord.setRoomJid(userChat.getRoom().split("@")[0]);
						chatRecord.setRoomId(userChat.getRoomId());
						chatRecord.setSendTime(new Date());
						chatRecord.setMsgId(chatRecord.getUserName() + ChatUtils.parseMessageTime(messageBody));
						ChatDao.getInstance(this.getApplicationContext()).saveGroupRecord(chatRecord);
					} else {
						Toast.makeText(this, "分享失败了", Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败了", Toast.LENGTH_SHORT).show();
			} finally {
				// Being in finally, the refresh runs after success and after failure alike, but
				// only when a connection was there.
				getListView().postDelayed(new AdapterRefreshRunnable(this), 1000);
			}
		} else {
			Toast.makeText(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
		}
	}

}
