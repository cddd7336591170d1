/*
 * Main-thread handler for MainActivity. what 1 routes arg1 to a role switch or a delayed screen
 * opening, and 3 checks for an app update. what 4 ends the progress dialog and handles either an
 * audit result or a network failure, and 5 shows or hides the find tab. Each delayed action is a
 * Runnable posted on this handler 800 ms later.
 */
package com.melvavan.team.controller.hometab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.AppUpdater;

import org.json.JSONObject;

/**
 * 消息队列处理用的handler对象
 *
 */
class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	private void scheduleRefresh() {
		Runnable run = new DelayedRefreshRunnable(this);
		postDelayed(run, 800);
	}
	
	/**
	 * Actions 2 and 3 set the session role to tour guide or visitor, clear the invite code and
	 * schedule the tab refresh. Actions 1, 21 and 22 open screens, and other codes do nothing.
	 */
	private void dispatchAction(int action) {
		if (2 == action) {
			AppSession.user.setRoleId(Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE));
			AppSession.user.setTourGuideInviteCode("");
			scheduleRefresh();
		}else if (3 == action) {
			AppSession.user.setRoleId(Integer.parseInt(TourGuideManager.ROLE_VISITOR));
			AppSession.user.setTourGuideInviteCode("");
			scheduleRefresh();
		}else if (1 == action) {
			openMessages();
		}else if (21 == action) {
			openOrderList();
		}else if (22 == action) {
			openOrderListOther();
		}
	}
	
	private void openMessages() {
		Runnable run = new OpenMessageRunnable(this);
		postDelayed(run, 800);
	}
	
	private void openOrderList() {
		Runnable run = new OpenCustomOrderListRunnable(this);
		postDelayed(run, 800);
	}
	
	private void openOrderListOther() {
		// 待处理订单
		Runnable run = new OpenCustomOrderListOtherRunnable(this);
		postDelayed(run, 800);
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					dispatchAction(msg.arg1);
					break;
				case 3:
					AppUpdater.checkUpdate(activity, false);
					break;
				case 4:
					activity.dismissProgress(false);
					if (msg.arg1 == 1) {
						JSONObject result = (JSONObject) msg.obj;
						activity.handleAuditResult(result);
					} else if (msg.arg1 == 2) {
						Toast.makeText(activity, "请求服务器失败，请检查网络!", Toast.LENGTH_LONG).show();
					}
					break;
				case 5:
					// msg.obj must be a Boolean; a null or other type throws, and the catch below
					// only prints it.
					boolean flg = (Boolean)msg.obj;
					activity.showFindTab(flg);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
