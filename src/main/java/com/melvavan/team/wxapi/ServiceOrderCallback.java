package com.melvavan.team.wxapi;

import com.b.a.a.i;

import org.json.JSONObject;

class ServiceOrderCallback extends i {

    final WXPayEntryActivity activity;

    ServiceOrderCallback(WXPayEntryActivity wxPayEntryActivity) {
        activity = wxPayEntryActivity;
    }

    @Override
    public void a() {
        activity.showProgress();
    }

    @Override
    public void a(Throwable throwable) {
        activity.insertPrintOrder(WXPayEntryActivity.orderPayNo, WXPayEntryActivity.orderCodes);
    }

    @Override
    public void a(JSONObject jsonObject) {
        String statusCode = jsonObject.optString("statusCode");
        //请求后台服务器失败
        if (!"success".equals(statusCode)) {
            activity.insertPrintOrder(WXPayEntryActivity.orderPayNo, WXPayEntryActivity.orderCodes);
        }
    }

    @Override
    public void b() {
        activity.hideProgress();
        activity.returnToApp();
    }

}
