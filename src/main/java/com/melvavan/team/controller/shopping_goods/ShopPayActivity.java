/*
 * Starts a WeChat payment for one or more shop orders. When the intent brings no trade number,
 * onCreate asks the server for one through OrderPayNoTask, and the handler then stores the reply
 * in tradeNo or shows the task's error. Tapping the WeChat row repeats that request for as long as
 * tradeNo is empty. Once tradeNo is set, a tap records the order info for WXPayEntryActivity,
 * saves in the user session which order list to open afterwards, starts WXPayActivity and closes
 * this screen.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 商城订单支付页面(微信支付).
 * Extras: payMode, money, tradeNo (订单支付号, empty for an order just submitted), GoodsOrderCode
 * and roomId. After paying, WXPayEntryActivity opens the order list the payment came from.
 */
public class ShopPayActivity extends Activity implements View.OnClickListener {
	/**
	 * payMode decides both the payer kind sent with the pay-number request and the order list
	 * opened after paying.
	 */
	public static final int PAY_MODE = 0;                 // 游客支付自己的订单
	public static final int PAY_MODE_TOUR_GUIDE = 1;      // 导游代付成员订单
	public static final int PAY_MODE_EXCEPTION_ORDER = 2; // 导游支付异常订单

	private int payMode;
	private String money;
	private String tradeNo;
	private String orderCodes;
	private String roomId;
	private OrderPayNoTask payNoTask;
	private ProgressDialog progressDialog;

	// 订单支付号请求结束
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			tradeNo = payNoTask.getOrderPayNo();
			if (tradeNo.isEmpty()) {
				Toast.makeText(ShopPayActivity.this, payNoTask.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pay);

		Intent intent = getIntent();
		payMode = intent.getIntExtra("payMode", PAY_MODE);
		money = intent.getStringExtra("money");
		tradeNo = intent.getStringExtra("tradeNo") == null ? "" : intent.getStringExtra("tradeNo");
		// The codes come as "A,B", "[A, B]" or ["A","B"]; they are handed on as "A,B".
		orderCodes = intent.getStringExtra("GoodsOrderCode").replaceAll("[\\[\\]\" ]", "");
		roomId = intent.getStringExtra("roomId") == null ? "" : intent.getStringExtra("roomId");

		((TextView) findViewById(R.id.textMoney)).setText("￥" + money);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutWxPay).setOnClickListener(this);

		// A tradeNo passed in skips the request, so payment can start on the first tap.
		if (tradeNo.isEmpty()) {
			requestPayNo();
		}
	}

	private void requestPayNo() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			return;
		}
		showProgress();
		payNoTask = new OrderPayNoTask();
		// Pay kind "2" is sent only in tour-guide mode; own-order mode and exception mode both
		// send "1".
		payNoTask.setParams(handler, 1, orderCodes, payMode == PAY_MODE_TOUR_GUIDE ? "2" : "1",
				AppSession.user.getMemberNo());
		payNoTask.execute();
	}

	private void startWxPay() {
		// Until a pay number exists, a tap only retries the request, so a second tap is needed to
		// pay.
		if (tradeNo.isEmpty()) {
			requestPayNo();
			return;
		}
		WXPayEntryActivity.setOrderInfo(money, orderCodes, tradeNo, "2");

		HashMap returnInfo = new HashMap();
		// Tour-guide mode returns to ShoppingAllTourOrderListActivity and exception mode to
		// ShoppingExceptionOrderListActivity; any other mode returns to
		// ShopCustomOrderFragmentActivity.
		Class list = payMode == PAY_MODE_TOUR_GUIDE ? ShoppingAllTourOrderListActivity.class
				: payMode == PAY_MODE_EXCEPTION_ORDER ? ShoppingExceptionOrderListActivity.class
				: ShopCustomOrderFragmentActivity.class;
		returnInfo.put("className", list.getName());
		// Extras are stored as name and value pairs: roomId, then idx "0", so
		// ShopCustomOrderFragmentActivity reopens on its order page for the same room.
		returnInfo.put("param1", "roomId");
		returnInfo.put("value1", roomId);
		returnInfo.put("param2", "idx");
		returnInfo.put("value2", "0");
		AppSession.user.setExtraParams(returnInfo);

		Intent intent = new Intent(this, WXPayActivity.class);
		intent.putExtra("money", money);
		intent.putExtra("tradeNo", tradeNo);
		intent.putExtra("body", "商城订单" + orderCodes);
		startActivity(intent);
		// Finishing here means that going back from the WeChat screen does not return to this
		// page.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick())
			return;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutWxPay:
			startWxPay();
			break;
		}
	}

	private void showProgress() {
		// The dialog is built once, can be cancelled by the user, and is shown again for later
		// requests.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, "请稍候...", true, true);
		} else {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城支付页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城支付页面");
		MobclickAgent.onResume(this);
	}
}
