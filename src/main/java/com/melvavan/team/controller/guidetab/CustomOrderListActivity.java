/*
 * Shows one member's service orders in a pull-down list and lets the user open or pay for an
 * order. onCreate reads the member number and order type from the intent, builds the list around
 * the shared orders collection and starts the first load. fetchOrderList posts the current page
 * and member to the server and turns each returned row into a HashMap of display fields. onRefresh
 * and onLoadMore both go through loadOrders, using the page and totalCount fields to decide what
 * to ask for. When the detail page returns a changed status, onActivityResult updates the matching
 * map in place and lowers the unread counter kept in AppSession.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomOrderListActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnPullDownListener {

	CustomOrderAdapter orderAdapter;
	ListView listView;
	PullDownListView pullDownListView;
	LinearLayout emptyLayout;
	private ProgressDialog progressDialog;
	private final int PAGE_SIZE_FIRST = 1;
	private final int TYPE_DEFAULT = 1;
	/**
	 * One HashMap per order, passed to CustomOrderAdapter; onActivityResult edits entries in place
	 * and then calls notifyDataSetChanged to redraw them.
	 */
	ArrayList orders = new ArrayList();
	private String memberNo = "";
	/**
	 * One-based number of the next page to request: onRefresh resets it to 1, and fetchOrderList
	 * advances it only after a success response.
	 */
	private int page = 1;
	/**
	 * Total order count from the last success response; it stays 0 until one arrives, so
	 * onLoadMore does nothing before the first page has loaded.
	 */
	int totalCount = 0;
	boolean loadingMore = false;;
	boolean hasNoMore = false;
	boolean refreshing = false;
	private int orderType = CustomOrderListDetailActivity.TYPE_CUSTOMER;
	/**
	 * Set by openDetail so that onActivityResult knows which entry in orders the detail page's
	 * returned status belongs to.
	 */
	private int selectedIndex = 0;
	private Handler handler = new OrderListHandler(this);

	/**
	 * Takes the price and order code from the chosen entry, sending the code as both tradeNo and
	 * GoodsOrderCode, then closes this list behind the pay page.
	 */
	void openPayPage(int position) {
		Intent openPayCenter = new Intent(this, PayOrderGuideActivity.class);
		openPayCenter.putExtra("roomId", "");
		openPayCenter.putExtra("money",
				(String) ((HashMap) orders.get(position))
						.get("ServiceOrderPrice"));
		openPayCenter.putExtra("tradeNo",
				(String) ((HashMap) orders.get(position))
						.get("ServiceOrderCode"));
		openPayCenter.putExtra("GoodsOrderCode",
				(String) ((HashMap) orders.get(position))
						.get("ServiceOrderCode"));
		startActivity(openPayCenter);
		finish();
	}

	/**
	 * With reset true the reference is also dropped, so the next showProgress builds a new dialog
	 * instead of showing the cancelled one again.
	 */
	void dismissProgress(boolean reset) {
		if (null != progressDialog) {
			progressDialog.cancel();
			if (reset) {
				progressDialog = null;
			}
		}
	}

	private void openDetail(int position) {
		selectedIndex = position;
		Intent intent = new Intent(this, CustomOrderListDetailActivity.class);
		intent.putExtra("data", (Serializable) orders.get(position));
		intent.putExtra("type", orderType);
		// The request code RESULT_FIRST_USER is the only case onActivityResult handles, and
		// selectedIndex was saved just above for that reply.
		startActivityForResult(intent, Activity.RESULT_FIRST_USER);
	}

	private void readIntentData() {
		this.memberNo = getIntent().getStringExtra("MemberNo");
		// A missing type falls back to TYPE_CUSTOMER, which decides the JSON field names
		// fetchOrderList reads and the counter key onActivityResult lowers.
		orderType = getIntent().getIntExtra("type",
				CustomOrderListDetailActivity.TYPE_CUSTOMER);
	}

	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		listView = pullDownListView.listView;
		orderAdapter = new CustomOrderAdapter(orders, handler, TYPE_DEFAULT,
				orderType, CustomOrderListActivity.this);
		listView.setAdapter(orderAdapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
	}

	private void loadOrders() {
		// When offline, no request is made; finishRefreshing still runs so the pull-down header
		// does not stay stuck in its loading state.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			finishRefreshing();
		} else {
			// During a pull-down refresh, onRefresh has already shown the dialog, so it is not
			// shown a second time here.
			if (!refreshing) {
				showProgress();
			}
			new OrderListLoadTask(this).execute();
		}
	}

	final void finishRefreshing() {
		// The reset is posted 100 ms later on the list view rather than run at once.
		pullDownListView.postDelayed(new OrderListRefreshRunnable(this), 100);
	}

	private void showProgress() {
		// The dialog is built once and reused; dismissProgress(true) is what forces a new one.
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onRefresh() {
		page = 1;
		refreshing = true;
		showProgress();
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		// Example: totalCount 25 with 20 orders held starts another load; with 25 held, nothing is
		// requested.
		if (!loadingMore && orders.size() < totalCount) {
			loadOrders();
		}
	}

	/**
	 * Blocking HTTP POST, so it must run off the main thread; it returns a new list of order maps
	 * for the caller to merge and never edits orders itself.
	 */
	public ArrayList fetchOrderList() {
		ArrayList list = new ArrayList();
		HttpPost httpPost = new HttpPost(
				"http://app.travelservice.example/TourGuideInfo_getServiceOrderList.do");
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("memberNo", memberNo));
			params.add(new BasicNameValuePair("type", orderType + ""));
			params.add(new BasicNameValuePair("page", page + ""));
			// Pages hold 10 rows, so page 3 asks for rows 21 to 30 of totalCount.
			params.add(new BasicNameValuePair("limit", 10 + ""));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				JSONObject response = new JSONObject(strResult);
				String status = response.getString("statusCode");
				if ("success".equals(status)) {
					JSONArray records = response.getJSONArray("rows");
					totalCount = response.getInt("total");
					for (int i = 0; i < records.length(); ++i) {
						// getString throws when a key is absent, while optString yields an empty
						// string, so only the two area fields may be missing from a row.
						JSONObject item = (JSONObject) records.opt(i);
						HashMap orderItem = new HashMap();
						orderItem.put("ServiceOrderCode",
								item.getString("ServiceOrderCode"));
						orderItem.put("ServiceOrderStatus",
								item.getString("ServiceOrderStatus"));
						orderItem.put("ServiceDates",
								item.getString("ServiceDates"));
						orderItem.put("ServiceAreaCode",
								item.optString("ServiceAreaCode"));
						orderItem.put("ServiceAreaName",
								item.optString("ServiceAreaName"));
						// Customer-type lists show the ordering member, other types show the
						// guide; both branches write the same display keys so the adapter and
						// detail page read one layout.
						if (orderType == CustomOrderListDetailActivity.TYPE_CUSTOMER) {
							orderItem
									.put("MemberName",
											item.getString("MemberName"));
							orderItem.put("MemberPhone",
									item.getString("MemberPhone"));
							orderItem.put(
									"HeadUrl",
									item.getString("MemberPhoto"));
							orderItem.put("OrderReadStatus",
									item.getString("TourGuideOrderReadStatus"));
						} else {
							orderItem.put("MemberName",
									item.getString("TourGuideName"));
							orderItem.put("MemberPhone",
									item.getString("TourGuidePhone"));
							orderItem.put(
									"HeadUrl",
									item.getString("TourGuidePhoto"));
							// Only guide-side rows carry this key; the detail page passes it to
							// the comment page.
							orderItem.put("TourGuideMemberNo",
									item.getString("TourGuideMemberNo"));
							orderItem.put("OrderReadStatus",
									item.getString("MemberOrderReadStatus"));
						}

						String age = item.getString("Age");
						// A zero age becomes empty, so the detail page shows no age text at all.
						if (age.equals("0")) {
							age = "";
						}
						orderItem.put("Age", age);
						orderItem.put("Sex", item.getString("Sex"));
						orderItem.put("OrderPayNo",
								item.getString("OrderPayNo"));
						orderItem.put("OrderPayType",
								item.getString("OrderPayType"));
						orderItem.put("Birthday", item.getString("Birthday"));
						orderItem.put("ServiceOrderPrice",
								item.getString("ServiceOrderPrice"));
						orderItem.put("ServiceOrderTotalPrice",
								item.getString("ServiceOrderTotalPrice"));
						orderItem.put("OrderSubmitTime",
								item.getString("OrderSubmitTime"));
						list.add(orderItem);
					}
					// The page advances only after every row parsed; an exception stops it,
					// leaving page unchanged so the same page is asked for again.
					page += 1;
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing JSON key mid-loop, returns the rows built so far.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The detail page sets RESULT_OK only when it has a status to report; leaving without one
		// keeps this entry unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Activity.RESULT_FIRST_USER:
				String orderStatus = intent.getStringExtra("status");
				((HashMap) orders.get(selectedIndex)).put("ServiceOrderStatus",
						orderStatus);

				// Read status "0" means unread; the first return from detail flips it to "1" and
				// lowers the badge count once, so repeat visits do not lower it again.
				if ("0".equals(((HashMap) orders.get(selectedIndex))
						.get("OrderReadStatus"))) {
					((HashMap) orders.get(selectedIndex)).put("OrderReadStatus",
							"1");

					HashMap map = AppSession.user.getPageStates();
					if (orderType == CustomOrderListDetailActivity.TYPE_CUSTOMER) {
						// Customer lists count under key "1", others under "0"; a missing count is
						// treated as "1" before one is subtracted.
						String count = map.containsKey("1") ? (String) AppSession.user
								.getPageStates().get("1")
								: "1";
						count = NumberUtil.subtract2(count, "1");
						AppSession.user.putPageState("1", count);
					} else {
						String count = map.containsKey("0") ? (String) AppSession.user
								.getPageStates().get("0")
								: "1";
						count = NumberUtil.subtract2(count, "1");
						AppSession.user.putPageState("0", count);
					}

					// Sent after the count changes so other screens can refresh their red badge.
					TourGuideManager.sendRedIconBroadcast(this);
				}

				orderAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_order_list);
		readIntentData();
		initViews();
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// the first row is the pull-down header
		position = position - 1;
		// Tapping the header gives position 0, which becomes -1 and is ignored.
		if (position > -1) {
			openDetail(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导服订单列表页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导服订单列表页面");
		MobclickAgent.onResume(this);
	}
}
