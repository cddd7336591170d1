/*
 * Refreshes the members adapter of the task's activity; LoadFriendInfoTask runs it on the UI
 * thread.
 */
package com.melvavan.team.yiqi.activity;

/* 当完成图像加载时，刷新列表 */
class NotifyDataRunnable implements Runnable {
	
	final LoadFriendInfoTask task;

	NotifyDataRunnable(LoadFriendInfoTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.memberAdapter.notifyDataSetChanged();
	}
}
