/*
 * Applies chat-list events, chosen by msg.what, to the static ChatRoomRegistry.chatFriends list
 * and the owner's views on the looper thread this Handler was created on. Background work reports
 * back through it: code 104 launches JoinChatRoomsTask, which posts code 108 with rooms not yet
 * listed. Incoming messages (105) update a row's preview and time; then the list is re-sorted
 * newest first with ChatListComparator, the entry whose jid starts with "1000000@" moves to the
 * top, and owner.refreshChatList redraws. All cases share one try block, so any failure is printed
 * and that message is dropped.
 */
package com.melvavan.team.yiqi.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.jivesoftware.smack.RosterEntry;

class ChatListHandler extends Handler {
	final ChatRoomRegistry owner;

	ChatListHandler(ChatRoomRegistry owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			// Redraws the list from the current ChatRoomRegistry.chatFriends.
			case 100: {

				owner.refreshChatList();

				break;
			}
			// Accepts each queued subscription request, then empties owner.pendingFriends so a
			// later 102 does not accept the same requests again.
			case 102: {
				Iterator<FriendInfo> it = owner.pendingFriends.iterator();
				while (it.hasNext()) {
					FriendInfo friend = it.next();
					Log.d("debug",
							friend.getJid() + "=====" + friend.getNickName());
					ChatUtils.acceptSubscription(friend.getJid(),
							friend.getNickName(), owner.getActivity(),
							ChatRoomRegistry.roster, owner.eventHandler);
				}

				owner.pendingFriends.clear();
				break;
			}
			// Adds a contact (type "0") at the top only when no type "0" entry has the same
			// account, compared case-insensitively; a duplicate is ignored without a redraw.
			case 103: {
				Bundle bundle = msg.getData();
				String fullJID = bundle.getString("friendId");
				String nickName = bundle.getString("nickName");
				String account = XmppAccountRosterUtils.parseUsername(fullJID);

				boolean isChatFriendExisted = false;
				Iterator<ChatFriend> it = ChatRoomRegistry.chatFriends.iterator();
				while (it.hasNext()) {
					ChatFriend chatFriend = it.next();
					if (chatFriend.getType()
							.equals("0")) {
						if (chatFriend.getAccount().equalsIgnoreCase(account)) {
							isChatFriendExisted = true;
							break;
						}
					}
				}

				if (!isChatFriendExisted) {
					Bitmap userPhoto = ChatUtils.loadFriendAvatar(account,
							nickName);
					ChatFriend cf = new ChatFriend();
					cf.setType("0");
					cf.setAccount(account);
					cf.setNickName(nickName);
					cf.setJid(fullJID);
					cf.setHeadBitmap(userPhoto);
					ChatRoomRegistry.chatFriends.add(0, cf);
					owner.contactManager.addDataAuthority(account, null);
					owner.refreshChatList();
				}
				break;
			}
			case 104: // 获取服务器的聊天室列表
			{
				Bundle lstBundle = msg.getData();
				JoinChatRoomsTask task = new JoinChatRoomsTask(owner, lstBundle);
				// From API 11 execute runs AsyncTasks one at a time on a shared serial executor,
				// so the thread pool executor lets this join run alongside other tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
				break;
			}
			case 105: // 接收到聊天消息
			{
				Bundle bundle = msg.getData();
				String groupMsg = bundle.getString("msg");
				Log.d("debug", "收到聊天消息" + groupMsg);
				// Roster and nickname work happens only for member "1000000" or a user who already
				// has a chat room id; the row update further down runs for every user.
				if (AppSession.user.getMemberNo().equals("1000000")
						|| (AppSession.user.getChatRoomId() != null && !AppSession.user
								.getChatRoomId().equals(""))) {
					boolean isChatFriendExisted = false;
					// Strips the "01§|0§|" prefix; when the rest equals the user's own app member
					// number, this break leaves the whole switch, so no sort or redraw happens.
					if (groupMsg.replace("01§|0§|", "").equalsIgnoreCase(
							AppSession.member.getAppMemberNo())) {
						break;
					}

					Iterator<ChatFriend> it = ChatRoomRegistry.chatFriends
							.iterator();
					while (it.hasNext()) {
						ChatFriend chatFriend = it.next();
						// While searching, each contact with a blank nickname met before the match
						// gets a nickname request; entries after the match are not checked.
						if (chatFriend.getAccount().equalsIgnoreCase(
								bundle.getString("user"))) {
							isChatFriendExisted = true;
							break;
						} else if (chatFriend.getType().equals("0")
								&& (chatFriend.getNickName() == null || chatFriend.getNickName()
										.equals(""))) {
							// 如果用户昵称取不到，则向服务器请求。
							owner.chatUtils.fetchNickname(chatFriend.getAccount());
						}

					}

					if (!isChatFriendExisted) {
						owner.chatUtils.syncRoster(ChatRoomRegistry.chatFriends,
								ChatRoomRegistry.roster.getEntries(),
								bundle.getString("user"));
					}

				}

				Iterator<ChatFriend> it = ChatRoomRegistry.chatFriends.iterator();
				while (it.hasNext()) {
					ChatFriend chatFriend = it.next();
					if (chatFriend.getAccount().equalsIgnoreCase(
							bundle.getString("user"))) {
						// Group rows (type "1"): outgoing text is previewed from the raw string,
						// while an incoming message arrives as a serialized ChatMessage that is
						// tagged with the room id and saved through ChatDao.
						if ("1".equals(chatFriend.getType())) {
							if ("OUT".equalsIgnoreCase(bundle
									.getString("inOrOut"))) {
								// 群组消息
								chatFriend.setLastChatContent(ChatUtils.formatPreview(
										groupMsg, chatFriend));
							} else {
								// 群组消息
								ChatMessage chatMessage = (ChatMessage) bundle
										.getSerializable("groupMsg");
								chatFriend.setLastChatContent(ChatUtils.formatLastMessage(
										chatMessage, chatFriend));
								chatMessage.setRoomId(chatFriend.getRoomId());
								ChatDao.getInstance(null).saveGroupRecord(chatMessage);
							}
						} else {
							String inOrOut = bundle.getString("inOrOut");
							chatFriend.setLastChatContent(ChatUtils.formatPreviewForSender(
									groupMsg, chatFriend, inOrOut));
						}

						// 刷新群组聊天时间
						String date = bundle.getString("date");
						chatFriend.setLastMsgTime(date);

						break;
					}

				}
				// 群组消息排序--按时间
				Collections.sort(ChatRoomRegistry.chatFriends,
						new ChatListComparator(owner));

				// 将 1000000 账号置顶
				Iterator<ChatFriend> itt = ChatRoomRegistry.chatFriends.iterator();
				// The break ends the loop as soon as the list is modified under this iterator, and
				// only the first matching entry is moved to the top.
				while (itt.hasNext()) {
					ChatFriend chatFriend = itt.next();
					if (chatFriend.getJid().startsWith("1000000@")) {
						ChatRoomRegistry.chatFriends.remove(chatFriend);
						ChatRoomRegistry.chatFriends.add(0, chatFriend);
						break;
					}
				}

				owner.refreshChatList();
				break;
			}
			// Hides the shared photo view and clears each row's photo flag without notifying the
			// adapter.
			case 106:
				// 隐藏图片显示
				owner.photoView.setVisibility(View.GONE);
				Iterator<ChatFriend> it = ChatRoomRegistry.chatFriends.iterator();
				while (it.hasNext()) {
					ChatFriend chatFriend = it.next();
					chatFriend.setPhotoVisible(false);
				}
				break;
			case 107:// 更新用户昵称
			{
				Bundle bundle = msg.getData();
				String nickname = bundle.getString("nickname");
				String userid = bundle.getString("userid");
				Iterator<ChatFriend> cfIt = ChatRoomRegistry.chatFriends
						.iterator();
				while (cfIt.hasNext()) {
					ChatFriend cf = cfIt.next();
					// Matches the account exactly, unlike the case-insensitive checks in 103 and
					// 105, and also renames the roster entry when the friend is in the roster.
					if (cf.getType().equals("0") && cf.getAccount().equals(userid)) {
						cf.setNickName(nickname);
						RosterEntry rosterEntry = ChatRoomRegistry.roster.getEntry(cf.getJid());

						if (rosterEntry != null) {
							rosterEntry.setName(nickname);
						}
						break;
					}
				}
				// Exactly one of the list and the empty view stays visible, depending on whether
				// the adapter has rows.
				owner.chatAdapter.notifyDataSetChanged();
				owner.listView
						.setVisibility(owner.chatAdapter.getCount() > 0 ? View.VISIBLE
								: View.GONE);
				owner.emptyView
						.setVisibility(owner.chatAdapter.getCount() == 0 ? View.VISIBLE
								: View.GONE);
				break;
			}
			case 108: // 获取服务器的聊天室列表
			{
				// Appends the rooms posted by JoinChatRoomsTask; these are the same ChatFriend
				// objects that the task keeps updating while it joins them.
				if (!msg.obj.toString().isEmpty()) {
					ChatRoomRegistry.chatFriends.addAll((ArrayList<ChatFriend>) msg.obj);
				}

				// 群组消息排序--按时间
				Collections.sort(ChatRoomRegistry.chatFriends,
						new ChatListComparator(owner));

				// 将 1000000 账号置顶
				Iterator<ChatFriend> itt = ChatRoomRegistry.chatFriends.iterator();
				while (itt.hasNext()) {
					ChatFriend chatFriend = itt.next();
					if (chatFriend.getJid().startsWith("1000000@")) {
						ChatRoomRegistry.chatFriends.remove(chatFriend);
						ChatRoomRegistry.chatFriends.add(0, chatFriend);
						break;
					}
				}

				// The loop does not break, so when several rooms have a subject starting with "1",
				// the last one in sorted order becomes the saved chat room id.
				for (ChatFriend chatFriend : ChatRoomRegistry.chatFriends) {
					if (chatFriend.getSubject() != null
							&& chatFriend.getSubject().startsWith("1")) {
						AppSession.user.setChatRoomId(chatFriend.getRoomId());
					}
				}
				AppSession.user.save(owner.getActivity());
				owner.refreshChatList();


				break;
			}

			case 204:
				owner.handleMessageText(msg.obj.toString());
				break;
			case 203: {
				XmppAppService.restartService();
				break;

			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
