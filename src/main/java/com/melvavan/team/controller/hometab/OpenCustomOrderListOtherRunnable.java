/*
 * Delayed action for MainHandler action 22. It opens CustomOrderListActivity for the session
 * member with the customer list type, the same intent the guide home's related-orders entry
 * builds.
 */
package com.melvavan.team.controller.hometab;

import android.content.Intent;

import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.util.AppSession;

/**
 * 打开与我相关的订单列表页面延时的Runnable对象
 *
 */
class OpenCustomOrderListOtherRunnable implements Runnable {
	
	final MainHandler handler;
	
	OpenCustomOrderListOtherRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(handler.activity, CustomOrderListActivity.class);
		intent.putExtra("MemberNo", AppSession.user.getMemberNo());
		intent.putExtra("type", CustomOrderListDetailActivity.TYPE_CUSTOMER);
		handler.activity.startActivity(intent);
	}
}
