/*
 * Receives payment results from the IWXAPI SDK and acts on them. setOrderInfo must store the order
 * in static fields before payment, because the SDK starts this activity by intent. On success,
 * onResp opens the configured screen, updates a service order, or confirms a goods order over
 * HTTP; on failure it shows an alert. The HTTP callbacks manage the loading dialog, write a local
 * order row when the server step fails, and then open the configured screen.
 */
package com.melvavan.team.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.android.util.MD5Util;
import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.LoadingDialog;
import com.melvavan.team.util.AppSession;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Order data shared by setOrderInfo, the HTTP requests and the callbacks. It is static so it
     * is held by the class, not by the activity instance the SDK creates.
     */
    private static String totalPrice = "";
    static String orderCodes = "";
    static String orderPayNo = "";
    /**
     * Picks the follow-up after a successful payment: empty opens the configured screen, "1"
     * updates a service order, and any other value confirms goods.
     */
    private static String payAction = "";
    private IWXAPI wxApi;
    private LoadingDialog loadingDialog;


    /**
     * Stores an unpaid row (ispay 0, productType 2) in t_printorderinfo with the given numbers;
     * any error is printed and ignored.
     */
    final void insertPrintOrder(String tradeNo, String ordersNo) {
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(WXPayEntryActivity.this);
            StringBuffer orderInfoSql = new StringBuffer();
            orderInfoSql.append("insert into t_printorderinfo (tradeNo,ordersNo,ispay,productType) ");
            orderInfoSql.append("values ('").append(tradeNo).append("','").append(ordersNo).append("',0,2)");
            dbHelper.execSql(orderInfoSql.toString(), (String[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOrderInfo(String totalPrice, String ordersNo, String orderPayNo, String payAction) {
        WXPayEntryActivity.orderCodes = ordersNo;
        WXPayEntryActivity.orderPayNo = orderPayNo;
        WXPayEntryActivity.totalPrice = totalPrice;
        WXPayEntryActivity.payAction = payAction;
    }

    /**
     * Writes the same row as insertPrintOrder; the goods callback uses this method and the service
     * callback uses the other.
     */
    final void insertPrintOrderRecord(String tradeNo, String ordersNo) {
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(WXPayEntryActivity.this);
            StringBuffer orderInfoSql = new StringBuffer();
            orderInfoSql.append("insert into t_printorderinfo (tradeNo,ordersNo,ispay,productType) ");
            orderInfoSql.append("values ('").append(tradeNo).append("','").append(ordersNo).append("',0,2)");
            dbHelper.execSql(orderInfoSql.toString(), (String[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the activity named in the user's extra params with one string extra and one int extra;
     * an empty map does nothing. value2 must parse as an integer: for example, "3" becomes the int
     * 3, and a non-numeric value makes parseInt throw.
     */
    final void launchConfiguredActivity() {
        Intent intent = new Intent();
        HashMap returnInfo = AppSession.user.getExtraParams();
        if (!returnInfo.isEmpty()) {
            intent.setClassName(this, (String) returnInfo.get("className"));
            intent.putExtra((String) returnInfo.get("param1"), (String) returnInfo.get("value1"));
            intent.putExtra((String) returnInfo.get("param2"), Integer.parseInt((String) returnInfo.get("value2")));
            startActivity(intent);
        }
    }

    /**
     * Reports a paid service order with fixed orderStatus, orderPayType and type codes plus the
     * stored price, codes and pay number; ServiceOrderCallback handles the reply.
     */
    private void modifyServiceOrder() {
        RequestParams apiParams = new RequestParams();
        apiParams.put("orderStatus", "3");
        apiParams.put("orderPayType", "1");
        apiParams.put("totalPrice", totalPrice);
        apiParams.put("serviceOrderCode", orderCodes);
        apiParams.put("orderPayNo", orderPayNo);
        apiParams.put("type", "0");
        // sessionKey is the MD5 of the pay number followed by a fixed suffix; confirmGoodsPayment
        // uses the same scheme.
        String sessionKey = MD5Util.getMD5String((orderPayNo + "YOUR_SALT").getBytes());
        apiParams.put("sessionKey", sessionKey);
        MyApplication.sdkHelper.post("http://app.tourservice.example/TourGuideInfo_modifyServiceOrderInfo.do", apiParams, new ServiceOrderCallback(WXPayEntryActivity.this));
    }

    /**
     * Reports a paid goods order by its order codes and pay number; GoodsOrderCallback handles the
     * reply.
     */
    private void confirmGoodsPayment() {
        RequestParams apiParams = new RequestParams();
        apiParams.put("goodsOrderCodes", orderCodes);
        apiParams.put("orderPayNo", orderPayNo);
        String sessionKey = MD5Util.getMD5String((orderPayNo + "YOUR_SALT").getBytes());
        apiParams.put("sessionKey", sessionKey);
        MyApplication.sdkHelper.post("http://app.tourservice.example/GoodSOrderInfo_successPay.do", apiParams, new GoodsOrderCallback(WXPayEntryActivity.this));
    }

    final void showProgress() {
        // hideProgress clears the field, so every call dismisses any earlier dialog and builds a
        // new non-cancelable one.
        hideProgress();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, new PayCancelListener(this), "正在处理请稍候...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    final void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void returnToApp() {
        launchConfiguredActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads the SDK result intent and calls back onReq or onResp on this
        // activity.
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result before it is handled.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付回调
        if (resp.getType() == 5) {
            // errCode 0 is the only success case; any other code shows an alert built from errStr,
            // then ";code=" and the number.
            if (resp.errCode == 0) {
                if (payAction.isEmpty()) {
                    launchConfiguredActivity();
                } else if (payAction.equals("1")) {
                    modifyServiceOrder();
                } else {
                    confirmGoodsPayment();
                }
                // Reset so that a later success callback without a new setOrderInfo takes the
                // empty branch instead of repeating the server call.
                payAction = "";
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WXPayEntryActivity.this);
                builder.setTitle("提醒");
                builder.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr + ";code=" + String.valueOf(resp.errCode)));
                builder.setPositiveButton("确定", new PayDialogListener(WXPayEntryActivity.this));
                builder.show();
            }
        } else {
            finish();
        }
    }
}
