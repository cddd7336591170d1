/*
 * Response handler for the service-order update request. It has the same shape as the goods
 * callback, but only statusCode "success" counts as success. Other statuses and request failures
 * store the order through insertPrintOrder; on finish the dialog is hidden and the app returns to
 * the configured screen.
 */
package com.melvavan.team.wxapi;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class ServiceOrderCallback extends JsonHttpResponseHandler {

    final WXPayEntryActivity activity;

    ServiceOrderCallback(WXPayEntryActivity wxPayEntryActivity) {
        activity = wxPayEntryActivity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFailure(Throwable throwable) {
        activity.insertPrintOrder(WXPayEntryActivity.orderPayNo, WXPayEntryActivity.orderCodes);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String statusCode = jsonObject.optString("statusCode");
        //请求后台服务器失败
        if (!"success".equals(statusCode)) {
            activity.insertPrintOrder(WXPayEntryActivity.orderPayNo, WXPayEntryActivity.orderCodes);
        }
    }

    @Override
    public void onFinish() {
        activity.hideProgress();
        activity.returnToApp();
    }

}
