/*
 * Loads one friend's avatar off the UI thread and stores it on that FriendInfo, then has the
 * members adapter redraw. doInBackground and onPostExecute only delegate to loadHeadImage and
 * refreshList.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.FriendInfo;

/* 异步加载图像 */
class LoadFriendInfoTask extends AsyncTask<FriendInfo, Void, Void> {
	final ChatRoomMembersActivity activity;
	
	LoadFriendInfoTask(ChatRoomMembersActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void loadHeadImage(FriendInfo... ps) {
		// Only the first argument is used. The avatar is stored on the friend.
		FriendInfo fi = ps[0];
		fi.setHeadBitmap(ChatUtils.loadFriendAvatar(fi.getAccount(), fi.getNickName()));
		return null;
	}

	protected void refreshList(Void param) {
		// onPostExecute already runs on the UI thread, so runOnUiThread runs NotifyDataRunnable at
		// once.
		activity.runOnUiThread(new NotifyDataRunnable(this));
	}

	@Override
	protected Void doInBackground(FriendInfo... params) {
		return loadHeadImage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		refreshList(result);
	}
}
