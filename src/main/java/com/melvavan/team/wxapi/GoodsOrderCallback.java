/*
 * Response handler for the goods-payment confirmation request. It shows the activity's progress
 * dialog on start, and records the order locally when the request fails or the server's statusCode
 * is not "1". On finish it hides the dialog and returns to the configured screen.
 */
package com.melvavan.team.wxapi;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 购买商品结果回调
 * 
 */
class GoodsOrderCallback extends JsonHttpResponseHandler {

	final WXPayEntryActivity activity;
	
	GoodsOrderCallback(WXPayEntryActivity wxPayEntryActivity) {
		activity = wxPayEntryActivity;
	}

	@Override
	public void onStart() {
		activity.showProgress();
	}

	@Override
	public void onFailure(Throwable throwable) {
		activity.insertPrintOrderRecord(WXPayEntryActivity.orderPayNo,WXPayEntryActivity.orderCodes);
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		// optString gives "" for a missing statusCode, which is treated as a failure.
		String statusCode = jsonObject.optString("statusCode");
		//请求后台服务器失败	
		if (!"1".equals(statusCode)) {
			activity.insertPrintOrderRecord(WXPayEntryActivity.orderPayNo,WXPayEntryActivity.orderCodes);
		} 
	}

	@Override
	public void onFinish() {
		activity.hideProgress();
		activity.returnToApp();	
	}

}
