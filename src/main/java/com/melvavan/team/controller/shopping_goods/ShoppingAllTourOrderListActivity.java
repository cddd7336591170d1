/*
 * Shows a tour guide's proxy-pay orders, either the unpaid list (type 0) or the paid list (type
 * 1), in an OrderAdapter inside a pull-down list. onCreate reads type and roomId from the intent,
 * builds the views, then loadOrders picks an endpoint and sends an async GET to
 * TourOrderListCallback. The adapter, the pay task and the activity share one
 * TourOrderListHandler. updateTotal writes the discounted price plus freight into totalMoney,
 * which validateSelection and startPayActivity later read. Paying runs submitOrder, which starts
 * OrderPayNoTask with the checked codes, then startPayActivity, which hands a trade number, those
 * codes and totalMoney to ShopPayActivity and closes this screen.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderAdapter;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShoppingAllTourOrderListActivity extends Activity implements
		View.OnClickListener, OnPullDownListener {

	private final int typeZero = 0;
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	OrderPayNoTask payNoTask = null;
	boolean loadable = true;
	boolean loading = false;
	boolean requestFailed = false;
	int type, index = 0;
	PullDownListView pullDownListView;
	OrderAdapter adapter;
	ListView listView;
	/**
	 * Read only through getOrderCode, which tolerates this being null.
	 */
	String[] orderCodes;
	private LinearLayout bottomBar;
	private boolean canPay = false;
	private String roomId;
	// 全选支付
	private LinearLayout payLayout;
	private TextView payTextView;
	// 标题
	private TextView titleView;
	// 支付总金额
	private TextView totalPriceView;
	// 商品总金额
	private TextView totalGoodsPriceView;
	// 运费总金额
	private TextView totalFreightPriceView;
	TextView emptyView;
	private ProgressDialog progressDialog;
	ArrayList selectedOrders = new ArrayList();
	/**
	 * Decimal string written only by updateTotal; until it runs, the "0.0" start value makes
	 * validateSelection fail.
	 */
	private String totalMoney = "0.0";
	/**
	 * One handler is given to both the adapter and the pay task, so their messages reach this same
	 * activity.
	 */
	private Handler handler = new TourOrderListHandler(this);

	@Override
	public void onRefresh() {
		// Posting to the UI thread lets refresh be called from onNewIntent or a delayed runnable
		// alike.
		runOnUiThread(new TourOrderListLoadRunnable(this));
	}

	@Override
	public void onLoadMore() {

	}

	private String getOrderCode(int idx) {
		// Returns "" instead of throwing when the array is absent or idx is out of range, e.g. idx
		// 3 with three codes gives "".
		return orderCodes == null ? "" : (idx >= 0 && idx < orderCodes.length ? orderCodes[idx]
				: "");
	}

	public void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.text_title);
		// Any type other than 0 gets the paid-orders title.
		if (type == 0) {
			titleView.setText("未代付订单");
		} else {
			titleView.setText("已代付订单");
		}
		totalPriceView = (TextView) findViewById(R.id.total_price);
		totalFreightPriceView = (TextView) findViewById(R.id.total_freight_price);
		totalGoodsPriceView = (TextView) findViewById(R.id.total_goods_price);
		emptyView = (TextView) findViewById(R.id.empty_view);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		payTextView = (TextView) findViewById(R.id.text_action_pay);
		payLayout = (LinearLayout) findViewById(R.id.layout_action_pay);
		payLayout.setOnClickListener(this);

		// listview
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		listView = pullDownListView.listView;

		// The adapter takes type so its selection mode matches the list; onNewIntent later
		// switches it through setSelectMode.
		adapter = new OrderAdapter(this, handler, type);
		listView.setAdapter(adapter);

	}

	protected void showProgress() {
		// Dismissing first keeps at most one dialog on screen.
		hideProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * For type 0 only checked orders count; e.g. two checked orders with price "10.5" plus freight
	 * "2" and price "3" plus freight "0" give a total of 15.5, and the button shows (2).
	 */
	public void updateTotal() {
		boolean visible;
		if (type == 0) {
			String total = "0.0";
			int count = 0;
			ArrayList<HashMap> data = adapter.getOrders();
			for (HashMap m : data) {
				// Every order map must carry GoodsOrderCode, TotalDiscountPrice and
				// OrdersFreightPrice, since toString is called on each value.
				if (adapter.getCheckedCodes().contains(
						m.get("GoodsOrderCode").toString())) {
					total = NumberUtil.add2(
							NumberUtil.add2(total,
									m.get("TotalDiscountPrice").toString()),
							m.get("OrdersFreightPrice").toString());
					count++;
				}
			}
			totalMoney = total;
			totalPriceView.setText("代付总金额: ￥" + total);
			payTextView.setText("立即付款" + "(" + count + ")");
			// The pay bar is hidden while nothing is checked.
			bottomBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} else if (1 == type) {
			visible = false;
			String discountTotal = "0.0";
			String freightTotal = "0.0";
			String payTotal = "0.0";
			int count = 0;
			ArrayList<HashMap> data = adapter.getOrders();
			// For type 1 every loaded order is summed, whatever its check state.
			for (HashMap m : data) {
				discountTotal = NumberUtil.add2(discountTotal, m.get(
						"TotalDiscountPrice").toString());
				freightTotal = NumberUtil.add2(freightTotal, m.get(
						"OrdersFreightPrice").toString());
				count++;
			}
			payTotal = NumberUtil.add2(discountTotal, freightTotal);
			totalMoney = payTotal;
			totalPriceView.setText("总金额: ￥" + payTotal);
			totalGoodsPriceView.setText("总商品: ￥" + discountTotal);
			totalFreightPriceView.setText("总运费: ￥" + freightTotal);
			totalGoodsPriceView.setVisibility(visible ? View.GONE
					: View.VISIBLE);
			totalFreightPriceView.setVisibility(visible ? View.GONE
					: View.VISIBLE);
			payLayout.setVisibility(visible ? View.GONE : View.GONE);
			// Shown whenever at least one order is loaded.
			bottomBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	final void addCurrentOrder() {
		// Appends "" when index is outside orderCodes.
		selectedOrders.add(getOrderCode(index));
	}

	final void checkSelection() {
		for (int i = 0; i < selectedOrders.size(); i++) {

		}
	}

	final void scheduleRefresh() {
		// Refreshes again 100 ms later through a runnable posted on the list view.
		pullDownListView.postDelayed(new TourOrderListRefreshRunnable(this), 100);
	}

	final boolean validateSelection() {
		boolean passed = false;
		try {
			// Needs at least one checked code and a positive totalMoney; if totalMoney does not
			// parse, the catch leaves passed false and shows no toast.
			if (adapter.getCheckedCodes().size() > 0
					&& Double.valueOf(totalMoney) > 0.0) {
				passed = true;
			} else {
				Toast.makeText(this, "亲,请择一个订单", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
		return passed;
	}

	public void refresh() {
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// Taps arriving too soon after the previous one are ignored.
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.layout_action_pay: // 全选支付 动作
				submitOrder();
				break;
			case R.id.back: // 返回键
				hideProgress();
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void submitOrder() {
		// The network check comes before validation, and any open dialog is cleared before
		// returning.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			hideProgress();
			return;
		}
		if (!validateSelection())
			return;
		showProgress();
		String[] res = new String[0];
		// Passing a zero-length array makes toArray return a String[] sized to the checked set.
		res = (String[]) adapter.getCheckedCodes().toArray(res);

		payNoTask = new OrderPayNoTask();
		// Codes go out as one bracketed, comma-space list, e.g. "[A1, B2]".
		payNoTask.setParams(handler, 3, Arrays.toString(res), "2",
				AppSession.user.getMemberNo());
		payNoTask.execute();
	}

	final void startPayActivity(String tradeNo) {
		String[] res = new String[0];
		// Checked codes are read again here, when the trade number arrives, rather than reused
		// from submitOrder.
		res = (String[]) adapter.getCheckedCodes().toArray(res);
		Intent i = new Intent(ShoppingAllTourOrderListActivity.this,
				ShopPayActivity.class);
		i.putExtra("payMode", ShopPayActivity.PAY_MODE_TOUR_GUIDE);
		i.putExtra("money", totalMoney);
		i.putExtra("tradeNo", tradeNo);
		i.putExtra("GoodsOrderCode", Arrays.toString(res));
		i.putExtra("roomId", roomId);
		startActivity(i);
		// Finishing makes back from the pay screen skip this list.
		finish();
	}

	/**
	 * Collects order numbers from local rows whose ispay is 0 and productType is 2; each ordersNo
	 * is a comma list, so "A1,B2" adds A1 and B2, and repeats across rows collapse in the set.
	 */
	final HashSet queryPrintedOrderNos() {
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		HashSet orderNos = new HashSet();
		String sql = "select t.tradeNo, t.ordersNo from t_printorderinfo t "
				+ "where t.ispay=0 and t.productType = 2";
		String ordersNo;
		String orderNoList[];
		try {
			Cursor cursor = db.query(sql, null);
			// A null cursor or one with no columns yields an empty set.
			if ((cursor == null) || (cursor.getColumnCount() <= 0))
				return orderNos;
			if (cursor != null) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					ordersNo = cursor.getString(cursor
							.getColumnIndex("ordersNo"));
					orderNoList = new String[0];
					// A null or empty ordersNo adds nothing for that row.
					if (ordersNo != null && ordersNo.length() > 0)
						orderNoList = ordersNo.split(",");
					for (int i = 0; i < orderNoList.length; i++)
						orderNos.add(orderNoList[i]);
					cursor.moveToNext();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// Errors are only logged; whatever was collected before the failure is returned.
			e.printStackTrace();
		}
		return orderNos;
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// Keeps the current type when the new intent carries none.
		type = i.getIntExtra("type", type);
		roomId = i.getStringExtra("roomId");
		if (type == 0) {
			titleView.setText("未代付订单");
		} else {
			titleView.setText("已代付订单");
		}
		// The existing adapter is reused and only its mode changes before reloading.
		adapter.setSelectMode(type);
		refresh();
	}

	private void readIntentData() {
		Intent i = getIntent();
		type = i.getIntExtra("type", 0);
		roomId = i.getStringExtra("roomId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_all_tourguide_pay_fragment);
		// The intent is read before initViews because the title and adapter depend on type.
		readIntentData();
		initViews();
		loadOrders();
	}

	final void checkOrderDownMarket() {
		// Runs a blocking HTTP call on the calling thread; the tick value makes each request URL
		// different.
		String url = "https://app.shop-service.example/GoodSOrderInfo_checkOrder.do?"
				+ "goodsOrderCode=" + getOrderCode(index) + "&tick="
				+ System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse result = MyApplication.httpClient.execute(httpGet);
			if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json = EntityUtils.toString(result.getEntity());
				JSONObject jsonObject = new JSONObject(json);
				// canPay becomes true only on statusCode "1" with isDownMarket "false"; this
				// method never sets it back to false.
				if ("1".equals(jsonObject.getString("statusCode"))
						&& ("false"
								.equals(jsonObject.getString("isDownMarket")))) {
					canPay = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadOrders() {
		// When offline, a toast is shown, requestFailed is cleared and a refresh is scheduled 100
		// ms later.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			requestFailed = false;
			scheduleRefresh();
		} else {
			String baseUrl;
			// Four endpoints: type picks unpaid or paid, and an empty roomId asks for all groups
			// while a non-empty one is sent as groupNo.
			if (type == typeZero) {
				baseUrl = roomId
						.isEmpty() ? "https://app.shop-service.example/GoodSOrderInfo_getAllNoPayOrderList4Tourguide.do?tourGuideNo="
						+ AppSession.user.getTourGuideNo()
						: "https://app.shop-service.example/GoodSOrderInfo_getNoPayOrderList4Tourguide.do?tourGuideNo="
								+ AppSession.user.getTourGuideNo()
								+ "&groupNo="
								+ roomId;
			} else if (type == typeOne) {
				baseUrl = roomId
						.isEmpty() ? "https://app.shop-service.example/GoodSOrderInfo_getAllPayedOrderList4Tourguide.do?tourGuideNo="
						+ AppSession.user.getTourGuideNo()
						: "https://app.shop-service.example/GoodSOrderInfo_getPayedOrderList4Tourguide.do?tourGuideNo="
								+ AppSession.user.getTourGuideNo()
								+ "&groupNo="
								+ roomId;
			} else {
				// Types other than 0 and 1 send no request and show no progress.
				return;
			}
			// The dialog is shown only once a request is actually sent.
			showProgress();
			MyApplication.sdkHelper.get(baseUrl,
					new TourOrderListCallback(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause are paired with the page start and resume in onResume.
		MobclickAgent.onPageEnd("导游全部代付订单列表页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游全部代付订单列表页面");
		MobclickAgent.onResume(this);
	}
}
