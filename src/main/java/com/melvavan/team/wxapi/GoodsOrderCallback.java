package com.melvavan.team.wxapi;

import com.b.a.a.i;

import org.json.JSONObject;

/**
 * 购买商品结果回调
 * 
 */
class GoodsOrderCallback extends i {

	final WXPayEntryActivity activity;
	
	GoodsOrderCallback(WXPayEntryActivity wxPayEntryActivity) {
		activity = wxPayEntryActivity;
	}

	@Override
	public void a() {
		activity.showProgress();
	}

	@Override
	public void a(Throwable throwable) {
		activity.insertPrintOrderRecord(WXPayEntryActivity.orderPayNo,WXPayEntryActivity.orderCodes);
	}

	@Override
	public void a(JSONObject jsonObject) {
		String statusCode = jsonObject.optString("statusCode");
		//请求后台服务器失败	
		if (!"1".equals(statusCode)) {
			activity.insertPrintOrderRecord(WXPayEntryActivity.orderPayNo,WXPayEntryActivity.orderCodes);
		} 
	}

	@Override
	public void b() {
		activity.hideProgress();
		activity.returnToApp();	
	}

}
