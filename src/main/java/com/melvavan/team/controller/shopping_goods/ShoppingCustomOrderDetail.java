/*
 * Shows one shop order in detail: onCreate binds the list with its header and footer, reads the
 * order number from the launching Intent, then starts a background load. fetchOrderDetail makes a
 * blocking HTTP GET and parses the JSON reply into receiver, payment, express and time fields, and
 * into orderGoodsList as one string map per item. bindOrderInfo copies those fields into the
 * header and footer views and rebuilds the adapter. A return-goods screen opened for a result can
 * report a new status, which replaces the shown one and is passed back to the caller when this
 * screen closes.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderDetailAdapter;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCustomOrderDetail extends Activity implements
		View.OnClickListener, OnRefreshListener {

	private String orderNo;

	// 数据刷新面板
	RefreshableView refreshableView;
	// 进度条
	RelativeLayout progressLayout;
	RelativeLayout emptyLayout;

	private ListView listView;
	private View headView;
	private View footView;

	private TextView addrText;
	private TextView nameText;
	private TextView mobileText;
	private TextView orderNoText;
	private TextView statusText;
	private TextView titleText;
	private TextView moneyText;
	private TextView expressNoText;
	private TextView expressCompanyText;
	private LinearLayout returnGoodsLayout;

	private TextView reasonText;

	private TextView freightText;
	private TextView payKindText;
	private TextView payTypeText;
	private TextView orderTimeCreateText;
	private TextView orderTimeTradeText;
	private TextView orderTimeSendText;
	private TextView orderTimeFinishedText;

	private LinearLayout backLayout;
	private LinearLayout expressLayout;

	private final int defaultState = 1;

	private OrderDetailAdapter adapter = null;

	/**
	 * Unlike the other text fields these start as null, not "", until a successful fetch resets
	 * them to "".
	 */
	private String createTime;
	private String tradeTime;
	private String sendTime;
	private String finishTime;

	/**
	 * Holds one map per ordered item; loadOrderDetail allocates it before any fetch, because
	 * fetchOrderDetail calls size() on it.
	 */
	ArrayList orderGoodsList = null;

	private void readOrderNo() {
		Intent intent = getIntent();
		// If the extra is absent orderNo stays null, and string concatenation then puts the text
		// "null" into the request URL.
		orderNo = intent.getStringExtra("OrderNo");
	}

	/**
	 * Defaulting to "" lets bindOrderInfo call isEmpty() on these before any data has arrived.
	 */
	private String recvAddress = "";
	private String recvName = "";
	private String recvMobile = "";

	private String orderStatus = "";

	private String payKind = "";
	private String payType = "";
	private String expressNo = "";
	private String expressCompanyName = "";
	private String totalDiscountPrice = "";
	private String freightPrice = "";
	private String returnVerifyContent = "";

	private void initTitle() {
		titleText.setText("订单详情");
	}

	/**
	 * Set to false once a 200 response has been read, whatever its statusCode.
	 */
	private boolean loaded = true;
	private String returnStatus = "";

	private void loadOrderDetail() {
		// The list is created even when offline, so a later onRefresh that starts a load finds a
		// non-null list.
		orderGoodsList = new ArrayList();
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!",
					Toast.LENGTH_LONG).show();
		} else {
			progressLayout.setVisibility(View.VISIBLE);
			new OrderDetailLoadTask(this).execute();
		}
	}

	private void openReturnGoodsPage() {
		Intent intent = new Intent(this, ShopReturnGoodActivity.class);
		intent.putExtra("code", orderNo);
		startActivityForResult(intent, 1);
	}

	private void initMainViews() {
		titleText = (TextView) findViewById(R.id.textTitle);
		moneyText = (TextView) findViewById(R.id.textMoney);

		listView = (ListView) findViewById(R.id.listView1);
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

		backLayout = (LinearLayout) findViewById(R.id.back);

		refreshableView = (RefreshableView) findViewById(R.id.listRefreshableView);

		backLayout.setOnClickListener(this);
		refreshableView.setOnRefreshListener(this);

		initHeadView();
		initFootView();
		// The header and footer are added before setAdapter; older Android versions reject
		// addHeaderView after an adapter is set.
		adapter = new OrderDetailAdapter(orderStatus, orderGoodsList,
				ShoppingCustomOrderDetail.this);
		listView.setAdapter(adapter);
	}

	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.shop_order_custom_detail_head, null);

		addrText = (TextView) headView.findViewById(R.id.textAddr);
		nameText = (TextView) headView.findViewById(R.id.textName);
		mobileText = (TextView) headView.findViewById(R.id.textMobile);
		orderNoText = (TextView) headView.findViewById(R.id.textOrderNo);
		statusText = (TextView) headView.findViewById(R.id.textStatus);
		expressNoText = (TextView) headView.findViewById(R.id.textExpressNo);
		expressCompanyText = (TextView) headView
				.findViewById(R.id.textExpressCompany);
		expressLayout = (LinearLayout) headView.findViewById(R.id.layoutExpress);
		returnGoodsLayout = (LinearLayout) headView
				.findViewById(R.id.layoutReturnGoods);
		reasonText = (TextView) headView.findViewById(R.id.textReason);

		// Passing false makes the header non-selectable, so taps on it are not treated as list
		// item clicks.
		listView.addHeaderView(headView, null, false);
		returnGoodsLayout.setOnClickListener(this);
	}

	private void initFootView() {
		footView = LayoutInflater.from(this).inflate(
				R.layout.shop_order_custom_detail_foot, null);

		freightText = (TextView) footView.findViewById(R.id.textFreightPrice);
		payKindText = (TextView) footView.findViewById(R.id.textPayKind);
		payTypeText = (TextView) footView.findViewById(R.id.textPayType);
		orderTimeCreateText = (TextView) footView
				.findViewById(R.id.textOrderTimeCreate);
		orderTimeTradeText = (TextView) footView
				.findViewById(R.id.textOrderTimeTrade);
		orderTimeSendText = (TextView) footView.findViewById(R.id.textOrderTimeSend);
		orderTimeFinishedText = (TextView) footView
				.findViewById(R.id.textOrderTimeFinished);

		listView.addFooterView(footView, null, false);
	}

	final void bindOrderInfo() {
		addrText.setText(recvAddress);
		nameText.setText(recvName);
		mobileText.setText(recvMobile);
		// Passes the discount price and freight price strings to NumberUtil.add2 and shows its
		// result as the order money.
		moneyText
				.setText(NumberUtil.add2(totalDiscountPrice, freightPrice));

		// The express row is only ever made visible here, never hidden again, so it stays shown
		// once an express number has been bound.
		if (!expressNo.isEmpty()) {
			expressLayout.setVisibility(View.VISIBLE);
			expressNoText.setText(expressNo);
			expressCompanyText.setText(" (" + expressCompanyName + ")");
		}
		orderNoText.setText(orderNo);
		statusText.setText(NumberUtil.getStatusLabel(orderStatus));
		// The refusal reason appears only for status "7" with non-empty verify text; other
		// statuses leave it at its layout default.
		if ("7".equals(orderStatus) && !returnVerifyContent.isEmpty()) {
			reasonText.setText("不退货原因:" + returnVerifyContent);
			reasonText.setVisibility(View.VISIBLE);
		}

		String payTypeName = NumberUtil.getLevelLabel(payType);
		if (!payTypeName.isEmpty()) {
			payTypeText.setText(payTypeName);
		}

		payKindText.setText(NumberUtil.getTypeLabel(payKind));
		freightText.setText(freightPrice);
		// An empty time shows as "--"; a null time takes the else branch and is passed to setText
		// as is.
		if (createTime != null && createTime.isEmpty()) {
			orderTimeCreateText.setText("--");
		} else {
			orderTimeCreateText.setText(createTime);
		}
		if (tradeTime != null && tradeTime.isEmpty()) {
			orderTimeTradeText.setText("--");
		} else {
			orderTimeTradeText.setText(tradeTime);
		}
		if (sendTime != null && sendTime.isEmpty()) {
			orderTimeSendText.setText("--");
		} else {
			orderTimeSendText.setText(sendTime);
		}
		if (finishTime != null && finishTime.isEmpty()) {
			orderTimeFinishedText.setText("--");
		} else {
			orderTimeFinishedText.setText(finishTime);
		}

		if (orderStatus.equals("1") || orderStatus.equals("3")) {
			returnGoodsLayout.setVisibility(View.GONE);
		} else {
			returnGoodsLayout.setVisibility(View.GONE);
		}
		// The adapter receives the status at construction, so a new one is built to reflect the
		// freshly loaded orderStatus and item list.
		adapter = new OrderDetailAdapter(orderStatus, orderGoodsList,
				ShoppingCustomOrderDetail.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	final void fetchOrderDetail() {
		// Appending the current time makes each request URL differ, so a cache keyed on the URL
		// cannot return an earlier reply.
		String path = "http://app.shopapi.example/GoodSOrderInfo_getOrderDetail.do?"
				+ "goodsOrderCode" + "=" + orderNo + "&" + "tick"
				+ "=" + System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(path);
		try {
			// This call blocks on the network, so it must not run on the main thread.
			HttpResponse response = MyApplication.httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jb1 = new JSONObject(result);
				String statusCode = jb1.getString("statusCode");

				// Fields change only when statusCode is "1"; any other code leaves the previous
				// data and list as they were.
				if ("1".equals(statusCode)) {
					if (orderGoodsList.size() > 0) {
						orderGoodsList.clear();
					}

					// getString throws when a key is missing, and the catch below then leaves
					// fields assigned so far updated and the rest unchanged.
					recvAddress = jb1
							.getString("RecvAddress");
					recvName = jb1.getString("RecvName");
					recvMobile = jb1.getString("RecvMobile");
					orderStatus = jb1
							.getString("GoodsOrderStatus");
					payKind = jb1.getString("OrderPayKind");
					payType = jb1.getString("OrderPayType");
					expressNo = jb1
							.getString("OrderExpressNo");
					expressCompanyName = jb1
							.getString("ExpressCompanyName");
					totalDiscountPrice = jb1
							.getString("TotalDiscountPrice");
					freightPrice = jb1
							.getString("OrdersFreightPrice");

					returnVerifyContent = jb1
							.getString("ReturnOrderVeifyContent");

					// The reply carries no times here, so all four are reset to "" and
					// bindOrderInfo shows "--" for each.
					createTime = "";
					tradeTime = "";
					sendTime = "";
					finishTime = "";

					JSONArray jsonArray = jb1
							.getJSONArray("goodsOrderDetailList");
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not a JSON object fails this cast and ends parsing
						// through the catch block.
						JSONObject jb2 = (JSONObject) jsonArray.opt(i);

						// Each item becomes one map with six keys; a reply list of two items
						// yields two maps, added in reply order.
						Map<String, String> map = new HashMap<String, String>();

						map.put(GoodsInfoKeys.goodsUniqueCodeKey,
								jb2.getString(GoodsInfoKeys.goodsUniqueCodeKey));
						map.put(GoodsInfoKeys.goodsNameKey,
								jb2.getString(GoodsInfoKeys.goodsNameKey));
						map.put(GoodsInfoKeys.extendPhotoFileKey,
								jb2.getString(GoodsInfoKeys.extendPhotoFileKey));
						map.put(GoodsInfoKeys.goodsDiscountPriceKey,
								jb2.getString(GoodsInfoKeys.goodsDiscountPriceKey));
						map.put(GoodsInfoKeys.goodsOrderAmtKey,
								jb2.getString(GoodsInfoKeys.goodsOrderAmtKey));
						map.put(GoodsInfoKeys.goodsNormsKey,
								jb2.getString(GoodsInfoKeys.goodsNormsKey));

						orderGoodsList.add(map);
					}

				}

				loaded = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	// 退货成功后通过Intent的方法传递到上一个页面
	private void finishWithResult() {
		// Without a reported status no result is set, so the caller receives Activity's default
		// cancelled result.
		if (!returnStatus.isEmpty()) {
			Intent intent = getIntent();
			// The launching Intent is reused as the result, now carrying "status" alongside its
			// original extras.
			intent.putExtra("status", returnStatus);
			setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public void onRefresh() {
		try {

			if (!CommonUtils.isNetworkConnected(this)) {
				runOnUiThread(new OrderDetailNetworkToast(this));
				// Offline, the toast runnable is posted and no load task is started.
				refreshableView.startRefresh();
			} else {
				runOnUiThread(new OrderDetailShowRunnable(this));
				// 刷新页面
				new OrderDetailLoadTask(this).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			// Request code 1 matches openReturnGoodsPage; the returned status replaces orderStatus
			// so the label updates without reloading.
			if (resultCode == RESULT_OK) {
				returnStatus = intent.getStringExtra("status");
				orderStatus = returnStatus;
				statusText.setText(NumberUtil
						.getStatusLabel(orderStatus));

				// 退货成功后不再显示退货按钮
				returnGoodsLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps arriving too soon after a previous one are dropped, so a double tap cannot open the
		// return page twice.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finishWithResult();
			break;
		case R.id.layoutReturnGoods:
			openReturnGoodsPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_custom_order_list);

		initMainViews();
		initTitle();
		// The order number must be read before loadOrderDetail, since the fetch builds its URL
		// from it.
		readOrderNo();

		loadOrderDetail();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Consuming the back key routes it through finishWithResult, so a returned status reaches
		// the caller as with the back button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// library pairs the two calls.
		MobclickAgent.onPageEnd("游客商城订单详情页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游客商城订单详情页面");
		MobclickAgent.onResume(this);
	}
}
