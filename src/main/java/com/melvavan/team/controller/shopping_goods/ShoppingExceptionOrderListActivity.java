/*
 * Shows a tour guide's exception orders, grouped by trade number, in a pull-down list, and opens
 * the payment screen for a chosen group. onCreate starts a PayStatusSyncTask, reads roomId, builds
 * the views and calls refreshOrders, which shows a progress dialog and starts
 * ExceptionOrderLoadTask. loadOrders posts to the server and rebuilds the shared orderList from
 * the returned orderMap. Any trade number that also appears among the local unpaid print records
 * is left out, and another sync task is started. openPayActivity reads a group from orderList by
 * position and hands its total, trade number and joined order codes to ShopPayActivity.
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
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingExceptionOrderListActivity extends Activity implements View.OnClickListener, OnPullDownListener {
	/**
	 * One HashMap per trade group, with keys tradeNo, totalPrice, isOpen ("0") and orderList;
	 * orderPayNo holds the same parsed list as orderList.
	 */
	ArrayList orderList;
	private ExceptionOrderAdapter adapter;
	PullDownListView pullDownListView;
	private LinearLayout bottomBar;
	ListView listView;
	TextView emptyView;
	private ProgressDialog progressDialog;
	private final int pageIndex = 1;
	/**
	 * Set true by onRefresh so loadOrders clears orderList, and set back to false when
	 * refreshOrders finds no network.
	 */
	boolean isRefreshing = false;
	/**
	 * When true, onRefresh and onLoadMore only schedule the list reset and load nothing.
	 */
	boolean hasMoreData = false;
	/**
	 * Stays true until the first onRefresh; while it or isRefreshing is true, loadOrders clears
	 * orderList instead of appending to it.
	 */
	boolean isFirstLoad = true;
	/**
	 * Empty selects the all-groups endpoint and omits groupNo; otherwise the group endpoint is
	 * used and groupNo carries this value.
	 */
	private String roomId = "";
	/**
	 * Set in loadOrders when a server trade number matches a local unpaid record; that group is
	 * skipped and a pay-status sync is started.
	 */
	boolean hasExceptionOrders;

	/**
	 * Joins the GoodsOrderCode of every order in the group at position, putting a comma only
	 * between codes: codes A1 and B2 give "A1,B2", and an empty group gives "".
	 */
	private String joinOrderCodes(int position) {
		ArrayList orders = (ArrayList) ((HashMap) orderList.get(position))
				.get("orderList");
		String codes = "";
		for (int i = 0; i < orders.size(); i++) {
			if (codes.length() > 0)
				codes += ",";
			codes += ((HashMap) orders.get(i)).get("GoodsOrderCode");
		}

		return codes;
	}

	/**
	 * Adds each TotalDiscountPrice string with NumberUtil.add2, starting from "0", so an empty
	 * list yields "0"; each value already includes freight from parseOrders.
	 */
	private String sumTotalDiscountPrice(ArrayList arrayList) {
		String sum = "0";
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			sum = NumberUtil.add2(sum,
					((HashMap) arrayList.get(i)).get("TotalDiscountPrice")
							.toString());
		}

		return sum;
	}

	/**
	 * Turns each JSON order into a HashMap of optString values, so a missing key is stored as "".
	 * TotalDiscountPrice is stored as the order price plus OrdersFreightPrice, so group totals
	 * include freight.
	 */
	private ArrayList parseOrders(JSONArray array) {
		ArrayList detailList = new ArrayList();
		JSONObject order;
		int length = array.length();
		for (int i = 0; i < length; i++) {
			order = array.optJSONObject(i);
			HashMap item = new HashMap();
			item.put("MemberNo", order.optString("MemberNo"));
			item.put("MemberName", order.optString("MemberName"));
			item.put("NickName", order.optString("NickName"));
			item.put("GoodsOrderCode", order.optString("GoodsOrderCode"));
			item.put("TotalDiscountPrice",
					NumberUtil.add2(order.optString("TotalDiscountPrice"),
							order.optString("OrdersFreightPrice")));
			item.put("OrderSubmitTime", order.optString("OrderSubmitTime"));
			item.put("TotalGuidePrice", order.optString("TotalGuidePrice"));
			item.put("GoodsOrderStatus", order.optString("GoodsOrderStatus"));
			item.put("isOrderOpen", "0");
			ArrayList orderList = parseOrderDetails(order);
			item.put("goodsOrderDetailList", orderList);
			detailList.add(item);
		}

		return detailList;
	}

	/**
	 * Copies the four GoodsInfoKeys fields of every entry in the order's goodsOrderDetailList
	 * array into its own HashMap.
	 */
	private ArrayList parseOrderDetails(JSONObject detail) {
		JSONArray ja = detail.optJSONArray("goodsOrderDetailList");
		ArrayList orderList = new ArrayList();
		int length = ja.length();
		for (int i = 0; i < length; i++) {
			JSONObject goods = ja.optJSONObject(i);
			HashMap item = new HashMap();
			item.put(GoodsInfoKeys.goodsOrderAmtKey,
					goods.optString(GoodsInfoKeys.goodsOrderAmtKey));
			item.put(GoodsInfoKeys.goodsDiscountPriceKey,
					goods.optString(GoodsInfoKeys.goodsDiscountPriceKey));
			item.put(GoodsInfoKeys.goodsNormsKey,
					goods.optString(GoodsInfoKeys.goodsNormsKey));
			item.put(GoodsInfoKeys.goodsNameKey,
					goods.optString(GoodsInfoKeys.goodsNameKey));
			orderList.add(item);
		}

		return orderList;
	}

	/**
	 * Sends the group's totalPrice as money, along with its tradeNo, comma-joined order codes and
	 * roomId. finish() then removes this list from the back stack.
	 */
	final void openPayActivity(int position) {
    	Intent i = new Intent(this, ShopPayActivity.class);
    	i.putExtra("payMode", ShopPayActivity.PAY_MODE_EXCEPTION_ORDER);
    	i.putExtra("money", ((HashMap) orderList.get(position)).get("totalPrice").toString());
        i.putExtra("tradeNo", ((HashMap) orderList.get(position)). get("tradeNo").toString());
        i.putExtra("GoodsOrderCode", joinOrderCodes(position));
        i.putExtra("roomId", roomId); // 传入群组编号
        startActivity(i);
        finish();
	}

	/**
	 * Starts a PayStatusSyncTask only when the network is connected; when offline it does nothing.
	 */
	private void loadPictures() {
		if (CommonUtils.isNetworkConnected(this)) {
			PayStatusSyncTask task = new PayStatusSyncTask(this);
			task.execute();
		}
	}

	/**
	 * Must run before refreshOrders, because loading and scheduleRefresh use orderList and
	 * pullDownListView, both of which are set up here.
	 */
	private void initViews()
    {
		TextView titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText("异常订单");
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		bottomBar.setVisibility(View.GONE);
		orderList = new ArrayList();
    	findViewById(R.id.back).setOnClickListener(this);
    	emptyView = (TextView) findViewById(R.id.empty_view);
    	pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
    	pullDownListView.setRefreshListioner(this);
    	listView = pullDownListView.listView;
    	adapter = new ExceptionOrderAdapter(this, this);
    	listView.setAdapter(adapter);
    }

	/**
	 * Called from onCreate and onNewIntent, each time before a load, because loadOrders picks its
	 * endpoint and parameters from roomId.
	 */
	private void readIntentExtras() {
		roomId = getIntent().getStringExtra("roomId");
	}

	/**
	 * Posts an ExceptionListResetRunnable on the list view's queue, to run after 100 ms.
	 */
	final void scheduleRefresh() {
		pullDownListView.postDelayed(new ExceptionListResetRunnable(this), 100);
	}

	/**
	 * Runs a synchronous HttpClient request, so it blocks the thread it is called on until the
	 * server answers.
	 */
	final void loadOrders() {
		String orderUrl = roomId.isEmpty() ? "http://app.tour-shop.example/GoodSOrderInfo_getAllExceptionOrderList4Tourguide.do"
				: "http://app.tour-shop.example/GoodSOrderInfo_getExceptionOrderList4Tourguide.do";
		HttpPost httpPost = new HttpPost(orderUrl);

		try {
			// 请求参数
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("tourGuideNo", AppSession.user
					.getTourGuideNo()));
			if (!roomId.isEmpty())
				params.add(new BasicNameValuePair("groupNo", roomId));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 执行请求
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			// Only a 200 response is parsed; any other status leaves orderList unchanged.
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取返回值
				String resultValue = EntityUtils.toString(response.getEntity());
				JSONObject responseObj = new JSONObject(resultValue);

				// Returns without touching orderList when statusCode is not "1" or orderMap is
				// missing or empty; optString gives "" for a missing key.
				if (!"1".equals(responseObj.optString("statusCode")) || "".equals(responseObj.optString("orderMap")))
					return;
				
				JSONObject ordersObj;
				// A first load or a refresh replaces the list; any other call appends the new
				// groups after the existing ones.
				if (isFirstLoad || isRefreshing) {
					orderList.clear();
				}

				hasExceptionOrders = false;
				// Local unpaid trade numbers are matched against the server's keys only when the
				// set is non-empty.
				HashSet tradeNos = queryExceptionTradeNos();
				boolean needCheckStatus = tradeNos.size() > 0;
				
				ordersObj = ((JSONObject) responseObj.get("orderMap"));
				Iterator iter = ordersObj.keys();
				// Each key of orderMap is a trade number mapped to an array of orders, and each
				// key becomes one list item.
				while (iter.hasNext()) {
					String tradeNo = (String) iter.next();
					if (needCheckStatus && tradeNos.contains(tradeNo)) {
						hasExceptionOrders = true;
						continue;
					}

					ordersObj.getString(tradeNo);
					JSONArray datas = ordersObj.getJSONArray(tradeNo);
					ArrayList orders = parseOrders(datas);
					String totalDiscountPrice = sumTotalDiscountPrice(orders);
					HashMap item = new HashMap();
					item.put("tradeNo", tradeNo);
					item.put("orderPayNo", orders);
					item.put("totalPrice", totalDiscountPrice);
					item.put("isOpen", "0");
					item.put("orderList", orders);
					orderList.add(item);
				}
				
				// Syncs pay status only when at least one server group matched a local unpaid
				// record.
				if (hasExceptionOrders) { // 同步支付状态.
					if (CommonUtils.isNetworkConnected(this)) {
						PayStatusSyncTask task = new PayStatusSyncTask(this);
						task.execute();
					}
				}
			}
		} catch (Exception ex) {
			// Network, JSON and cast failures are printed and swallowed, so orderList may keep
			// only the groups added before the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * When offline it shows a toast, clears isRefreshing and schedules the list reset instead of
	 * loading; when online it shows the dialog and starts the load task.
	 */
	private void refreshOrders() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			isRefreshing = false;
			scheduleRefresh();
		} else {
			showProgressDialog();
			new ExceptionOrderLoadTask(this).execute();
		}
	}

	/**
	 * Collects trade numbers from the tradeNo column of the rows the query matches. One column
	 * value may hold a comma-separated list: "T1,T2" adds both T1 and T2, while null or empty adds
	 * nothing. The HashSet drops duplicates, and on any error the set collected so far is
	 * returned.
	 */
	private HashSet queryExceptionTradeNos() {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		HashSet ts = new HashSet();
		try {
			String sql = "select t.tradeNo, t.ordersNo from t_printorderinfo t where t.ispay=0 and t.productType = 2";
			Cursor cursor = helper.query(sql, null);
			// A null cursor, or one with no columns, yields an empty set.
			if (cursor == null || cursor.getColumnCount() < 1)
				return ts;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String tradeNo = cursor.getString(cursor.getColumnIndex("tradeNo"));
				String [] items = new String[0];
				if (tradeNo != null && tradeNo.length() > 0)
					items = tradeNo.split(",");
				for (int i = 0; i < items.length; i++) {
					ts.add(items[i]);
				}
				cursor.moveToNext();
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ts;
	}

    /**
     * Dismisses the dialog before finishing so that it is not left showing over a finished
     * activity.
     */
    private void closeActivity() {
    	dismissProgressDialog();
    	finish();
    }

    /**
     * Pull-down handler; clearing isFirstLoad and setting isRefreshing makes the next loadOrders
     * replace the list.
     */
    @Override
    public void onRefresh() {
    	if (hasMoreData) {
    		scheduleRefresh();
    		return;
    	}

    	hasMoreData = false;
    	isFirstLoad = false;
    	isRefreshing = true;
    	refreshOrders();
    }
    
    /**
     * Loads nothing; when hasMoreData is true it only schedules the list reset.
     */
    @Override
    public void onLoadMore() {
    	if (hasMoreData) {
    		scheduleRefresh();
    		return;
    	}
    	
    }
    
    /**
     * Dismisses any open dialog first so that at most one is shown; the user can cancel it.
     */
    protected void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("正在加载...请稍候");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
        	progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
    	// CommonUtils.isRapidClick drops repeated taps; only the back button has an action.
    	if (CommonUtils.isRapidClick()) {
    		return;
    	}

    	switch (v.getId()) {
    	case R.id.back:
    		closeActivity();
    		break;

    	default:
    		break;
    	}
    }
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The order of the following calls matters: readIntentExtras must set roomId and initViews
    	// must create the views and list before refreshOrders loads.
    	setContentView(R.layout.shopping_all_custom_pay_fragment);
    	loadPictures();
    	readIntentExtras();
        initViews();
        refreshOrders();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so readIntentExtras sees the new roomId, then reloads through
		// onRefresh.
		setIntent(intent);
		readIntentExtras();
		onRefresh();
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The analytics page end and pause here pair with the start and resume in onResume.
    	MobclickAgent.onPageEnd("商城异常订单列表页面");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("商城异常订单列表页面");
    	MobclickAgent.onResume(this);
    }

	Handler handler = new OrderHandler(this);
}
