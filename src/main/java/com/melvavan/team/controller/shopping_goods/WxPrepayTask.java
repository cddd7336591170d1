/*
 * Requests a WeChat Pay prepay order in the background. Back on the UI thread, it hands the parsed
 * reply to WXPayActivity to build and send the pay request, then closes that activity.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.melvavan.team.network.HttpClient2;

import java.util.Map;

/**
 * WeChat prepay task: requests the prepay order, then builds and sends the pay request.
 */
class WxPrepayTask extends AsyncTask<Void, Void, Map> {
    final WXPayActivity activity;
    private ProgressDialog progressDialog;

    WxPrepayTask(WXPayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Map doInBackground(Void... voids) {
        String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        String entity = activity.genProductArgs();

        Log.e("orion", entity);

        byte[] buf = HttpClient2.post(url, entity);
        // The reply bytes are decoded with the platform default charset before parseXml turns them
        // into a map.
        String content = new String(buf);
        Log.e("orion", content);
        return activity.parseXml(content);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "提醒", "正在获取预支付订单...");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Map result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // resultMap is assigned before genPayReq and sendPayRequest run, and the activity finishes
        // only after sendPayRequest returns.
        activity.signLog.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
        activity.resultMap = result;
        activity.genPayReq();
        activity.sendPayRequest();
        activity.finish();
    }
}
