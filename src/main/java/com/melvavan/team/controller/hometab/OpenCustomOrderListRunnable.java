/*
 * Delayed action for MainHandler action 21. It opens CustomOrderListActivity for the session
 * member with the guide list type, whereas action 22 passes the customer type.
 */
package com.melvavan.team.controller.hometab;

import android.content.Intent;

import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.util.AppSession;

/**
 * 打开定制订单列表页面延时的Runnable对象
 *
 */
class OpenCustomOrderListRunnable implements Runnable {
	
	final MainHandler handler;
	
	OpenCustomOrderListRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(handler.activity, CustomOrderListActivity.class);
		intent.putExtra("MemberNo", AppSession.user.getMemberNo());
		intent.putExtra("type", CustomOrderListDetailActivity.TYPE_GUIDE);
		handler.activity.startActivity(intent);
	}
}
