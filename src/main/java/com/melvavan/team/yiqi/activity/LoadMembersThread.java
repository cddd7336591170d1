/*
 * Builds FriendInfo entries from the member map on a background thread, appends them to
 * activity.members and ends with code 2 to refresh the list. Each member gets its own
 * LoadFriendInfoTask for the avatar. The member whose number equals roomOwner is held back and
 * inserted at index 0, so a found owner heads the list.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.HashMap;
import java.util.Iterator;

class LoadMembersThread extends Thread {

	final ChatRoomMembersActivity activity;

	private final HashMap memberMap;

	LoadMembersThread(ChatRoomMembersActivity activity,
			HashMap memberMap) {
		super();
		this.activity = activity;
		this.memberMap = memberMap;
	}

	@Override
	public void run() {
		FriendInfo ownerInfo = null;
		Iterator it = memberMap.values().iterator();
		while (it.hasNext()) {
			HashMap memberInfo = (HashMap) it.next();
			String memberid = (String) memberInfo.get("memberNo");
			String nickname = (String) memberInfo.get("nickname");
			// For the signed-in user the nickname is read from PrefsStore under chatroom_ plus
			// roomId, with the user's member name passed as the default.
			if (AppSession.user.getMemberNo().equals(memberid)) {
				// 设置当前成员的昵称
				nickname = PrefsStore.get(
						"chatroom_" + activity.roomId,
						AppSession.user.getMemberName()).toString();
			}

			FriendInfo friendData = new FriendInfo();
			friendData.setAccount(memberid);
			friendData.setNickName(nickname);
			friendData.setFriendState((String) memberInfo.get("isFriend"));
			friendData.setJid((String) memberInfo.get("jid"));

			LoadFriendInfoTask loadHeadImageTask = new LoadFriendInfoTask(
					activity);
			loadHeadImageTask.execute(new FriendInfo[] { friendData });
			if (activity.roomOwner == null || activity.roomOwner.equals("")) {
				activity.roomOwner = ChatRoomActivity.currentRoom.getJid()
						.split("@")[0];
			}
			if (memberid.equalsIgnoreCase(activity.roomOwner)) {
				friendData.setOwnerFlag("1");
				ownerInfo = friendData;
			} else {
				friendData.setOwnerFlag("0");
				activity.members.add(friendData);
			}
		}
		if (ownerInfo != null) {
			activity.members.add(0, ownerInfo);
		}
		activity.handler.sendEmptyMessage(2);
	}
}
