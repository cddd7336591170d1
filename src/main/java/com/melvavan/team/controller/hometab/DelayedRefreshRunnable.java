/*
 * Run by MainHandler after a role switch: selects tab 3, then rechecks identity in the mine
 * fragment if it exists.
 */
package com.melvavan.team.controller.hometab;

/**
 * 切换身份时延时刷新身份数据用的Runnable对象
 *
 */
class DelayedRefreshRunnable implements Runnable {
	
	final MainHandler handler;
	
	DelayedRefreshRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.activity.selectTab(3);
		if (handler.activity.mineFragment != null) {
			handler.activity.mineFragment.checkIdentity();
		}
	}
}
