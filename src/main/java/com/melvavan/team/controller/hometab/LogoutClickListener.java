/*
 * Handles the logout button of MyHomeFragment's dialog. It broadcasts a logout to the chat
 * service, clears push tags and stops push, then wipes the session, the stored login flag, the QQ
 * login and the cache. Finally it refreshes the fragment's menu rows and switches the main
 * activity to its first tab.
 */
package com.melvavan.team.controller.hometab;

import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CacheCleaner;
import com.melvavan.team.util.PrefsStore;

class LogoutClickListener implements DialogInterface.OnClickListener {
	final MyHomeFragment fragment;

	LogoutClickListener(MyHomeFragment aFragment) {
		fragment = aFragment;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		fragment.getActivity().sendBroadcast(
				new Intent("XmppAppService.logout"));
		// 关闭推送
		JPushInterface.setTags(fragment.getActivity()
				.getApplicationContext(), null, null);
		JPushInterface.stopPush(fragment.getActivity()
				.getApplicationContext());

		// The session must be cleared before updateMenuVisibility below, because that method reads
		// the tour-guide number to pick which rows to show.
		AppSession.user.clearSession();
		AppSession.user.notifyRefusedChanged(fragment.getActivity(), false);
		PrefsStore.put("isLogin", false);
		QqLoginManager.getInstance().logout(fragment.getActivity());
		CacheCleaner.clear(fragment.getActivity());// 清空缓存

		fragment.updateMenuVisibility();
		// 跳转至首页
		fragment.mainActivity.selectTab(0);
	}
}
