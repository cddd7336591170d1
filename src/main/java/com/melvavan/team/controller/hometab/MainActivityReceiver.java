/*
 * Broadcast receiver for MainActivity that reacts to four action strings. It toasts pushed message
 * text, toggles the refused-guide tip from the session user, finishes the activity, or rebuilds
 * unread badges and order tips from the session's page states. Any other action is ignored.
 */
package com.melvavan.team.controller.hometab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;

import java.util.HashMap;
import java.util.Set;

/**
 * HomeTab页面用的接收器
 *
 */
public class MainActivityReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	public MainActivityReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 接收到的新消息
		if ("com.melvavan.team.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
			String message = intent.getStringExtra("message");
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			
		} else if ("com.melvavan.team.TOURGUIDER_ISREFUSED_ACTION".equals(intent.getAction())) { // 导游被拒绝
			// Visibility follows the session flag rather than any broadcast extra, so it reflects
			// whatever the session holds when the broadcast arrives.
			if (AppSession.user.isRefused()) {
				activity.tourGuideRefusedTip.setVisibility(View.VISIBLE);
			}else {
				activity.tourGuideRefusedTip.setVisibility(View.GONE);
			}
			
		} else if ("tuanyou_apk_must_update".equals(intent.getAction())) { // 要求强制升级时，程序退出
			activity.finish();
			
		} else if ("MainActivity.update.redicon".equals(intent.getAction())) { // 刷新首页tabicon未读标示
			// 清空所有未读标记图
			activity.guideRedLayout.setVisibility(View.GONE);
			// Both badges are hidden first, so a type that is no longer in page states loses its
			// badge; each remaining entry is then passed to showRedBadge with its count string.
			activity.homeRedLayout.setVisibility(View.GONE);
			
			// 刷新未读标记图
			HashMap notReadMap = AppSession.user.getPageStates();
			Set<String> keySet = notReadMap.keySet();
			for (String typeStr : keySet) {
				String countStr = (String) notReadMap.get(typeStr);
				activity.showRedBadge(typeStr, countStr);
			}
			
			// 刷新导游页的与我相关的待处理订单信息
			if (activity.guideFragment != null) {
				activity.guideFragment.refreshOrderGuideTip();
			}
			// 刷新动态tab
			if (activity.findFragment != null) {
				activity.findFragment.refreshOrderTip();
			}
			// 刷新"我的"界面
			if (activity.mineFragment != null) {
				activity.mineFragment.updateOrderBadge();
			}
			// Both flags are reset only after every present fragment has been refreshed.
			AppSession.user.setLoading(false);
			activity.guideStatusChecking = false;
		}
	}
}
