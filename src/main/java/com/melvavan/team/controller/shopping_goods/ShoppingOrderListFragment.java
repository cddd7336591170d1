/*
 * Shows the member's shopping orders in a pull-to-refresh list and holds the network calls for
 * checking, cancelling, confirming receipt and paying for an order by the guide. loadOrderList
 * fills the shared orders list with one HashMap per order, and it rewrites status '0' to '1' for
 * orders found in the local unpaid records until PayStatusSyncTask catches up. Order actions
 * arrive as messages on handler, which record selectedIndex and actionState. Helper AsyncTasks
 * then run the requests against selectedIndex, and dialogs or task completions reset both fields
 * to -1 and 0. New actions and detail views start only while actionState is 0.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderListAdapter3;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.AppSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class ShoppingOrderListFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnRefreshListener {
	private final int valueZero = 0;
	private final int valueOne = 1;
	private final int valueTwo = 2;
	private final int valueThree = 3;
	private final int valueFour = 4;
	private final int valueFive = 5;
	/**
	 * valueSix is the message code given to the pay-number task in startPayRequest; it matches the
	 * handler's case 6, which reads payTask's result.
	 */
	private final int valueSix = 6;
	private final int valueSeven = 7;
	private final int valueEight = 8;

	/**
	 * The current spinner; showLoading replaces it and hideLoading dismisses it and nulls it, so
	 * these methods keep at most one open.
	 */
	private ProgressDialog progressDialog;
	private View rootView;
	// 空数据提示
	RelativeLayout emptyLayout;
	// 总计栏
	private LinearLayout totalLayout;
	// 订单列表
	ListView listView;
	// 自定义刷新控件
	RefreshableView refreshableView;
	// 金额文本
	TextView moneyText;
	// 适配器
	OrderListAdapter3 adapter;
	// 是否挂起本次数据加载
	boolean pendingLoad = true;
	// 是否已经加载数据
	boolean loaded = false;
	// 该界面的view是否已经创建好
	private boolean viewCreated = false;
	// 查看订单
	static final int REQUEST_DETAIL = 8;
	// 订单数据
	ArrayList orders = new ArrayList();
	// 订单支付号
	OrderPayNoTask payTask = null;
	// 修改订单状态时，选择的列表位置
	int selectedIndex = -1;
	// 当前操作
	int actionState = 0;
	// 是否更改了订单状态
	boolean orderChanged = false;

	@Override
	public void onPause() {
		super.onPause();
		// Page-end analytics event, paired with the page start in onResume under the same page
		// name.
		MobclickAgent.onPageEnd("我的订单页面"); // 页面统计
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单页面"); // 页面统计
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Loads only when the tab becomes visible, no pull refresh has cleared pendingLoad,
			// nothing is loaded yet and onCreateView has bound the views that loadOrders uses.
			if (pendingLoad && !loaded && viewCreated) {
				loadOrders();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				// selectedIndex was set by onItemClick before the detail screen opened, so the
				// status returned by that screen is written into the tapped row without refetching
				// the list.
				HashMap order = (HashMap) orders.get(selectedIndex);
				order.remove("GoodsOrderStatus");
				order.put("GoodsOrderStatus", data.getStringExtra("status"));
				refreshAdapter();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping_custom_order_list, null);
		this.bindViews();
		loadOrders();
		// viewCreated is set only after bindViews, so setUserVisibleHint never calls loadOrders
		// before refreshableView exists.
		viewCreated = true;
		return rootView;
	}

	private void bindViews() {
		rootView.findViewById(R.id.title_div).setVisibility(View.GONE);

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
		totalLayout = (LinearLayout) rootView.findViewById(R.id.layout_total);
		refreshableView = (RefreshableView) rootView
				.findViewById(R.id.listRefreshableView);

		// 隐藏底部栏
		totalLayout.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.listView1);
		moneyText = (TextView) rootView.findViewById(R.id.textMoney);

		// The fragment itself handles row taps in onItemClick and pulls in onRefresh.
		listView.setOnItemClickListener(this);
		refreshableView.setOnRefreshListener(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// With pendingLoad cleared, later visibility changes no longer trigger a load in
		// setUserVisibleHint; only another pull or refresh() reloads.
		loaded = false;
		pendingLoad = false;
		loadOrders();
	}

	/**
	 * 加载订单列表
	 */
	private void loadOrders() {
		// Any exception here, such as getActivity() returning null while detached, is only printed
		// and no load starts.
		try {
			if (!CommonUtils.isNetworkConnected(getActivity())) {
				getActivity().runOnUiThread(new NetworkErrorToast(this));// 运行主线程进行提示
				refreshableView.startRefresh(); // 关闭下拉刷新控件
			} else {
				getActivity().runOnUiThread(new ShowLoadingRunnable(this));// 运行主线程进行提示
				new LoadOrdersTask(this).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showActionDialog(int state, int orderIndex) {
		// With no connection nothing is recorded, so the handler stays free for the next message.
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			// The state and index are stored before the dialog is built, because its confirm
			// listener and the tasks it starts read selectedIndex.
			this.actionState = state;
			this.selectedIndex = orderIndex;
			String status = "";

			String title = "";
			status = (String) ((HashMap) orders.get(orderIndex))
					.get("GoodsOrderStatus");
			// Status '0' or '1' gives the cancel question and '2' the receipt confirmation; any
			// other status leaves the title empty.
			if ("0".equals(status) || "1".equals(status)) {
				title = "确定取消该订单吗？";
			} else if ("2".equals(status)) {
				title = "已经收到订单全部物品，再次确认";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setIcon(R.drawable.ic_tuanyou);
			// The negative button carries the confirm label and the positive one the cancel label;
			// the confirm listener gets the status read here, so later changes to the row are not
			// seen.
			builder.setNegativeButton("确定", new OrderActionClickListener(this,
					status));
			builder.setPositiveButton("取消", new ResetStateClickListener(this));
			builder.show();
		}
	}

	final void handleOrderAction(int state, String status) {
		// For '0' or '1', CancelOrderTask calls cancelOrder for selectedIndex; '2' runs
		// LoadMoreOrdersTask instead; any other status starts nothing.
		if ("0".equals(status) || "1".equals(status)) {
			showLoading();
			new CancelOrderTask(this).execute();
		} else if ("2".equals(status)) {
			showLoading();
			new LoadMoreOrdersTask(this).execute();
		}
	}

	/**
	 * 检测订单状态
	 * 
	 */
	final void startCheckOrder(int state, int orderIndex) {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			// actionState becomes the message code (1 or 2), which the handler's code 4 later
			// reads to choose between paying and the guide-payment dialog.
			selectedIndex = orderIndex;

			this.actionState = state;
			this.showLoading();

			new PageLoadTask(this).execute();
		}
	}

	/**
	 * 跳转到评论页面
	 */
	void openComment(int outerIndex, int innerIndex) {
		// outerIndex selects the order and innerIndex the goods entry in its goodsOrderDetailList;
		// the goods HashMap goes into the intent as a Serializable extra.
		ArrayList detailList = (ArrayList) ((HashMap) orders.get(outerIndex))
				.get("goodsOrderDetailList");
		HashMap goodsDetail = (HashMap) detailList.get(innerIndex);

		Intent intent = new Intent(getActivity(), ShoppCommentActivity.class);
		intent.putExtra("data", goodsDetail);

		startActivity(intent);
	}

	/**
	 * 开启支付选择页面
	 * 
	 */
	final void startPayRequest() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			showLoading();

			// A fresh task replaces payTask and gets the handler, code 6, the selected order's
			// code, the literal '1' and the member number; the handler's case 6 reads its pay
			// number and error message.
			payTask = new OrderPayNoTask();
			payTask.setParams(handler, valueSix, getOrderCode(selectedIndex),
					"1", AppSession.user.getMemberNo());
			payTask.execute();
		}
	}

	final void showPayConfirmDialog() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			this.selectedIndex = -1;
			this.actionState = 0;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("确认由导游代付吗？");
			builder.setIcon(R.drawable.ic_tuanyou);
			builder.setNegativeButton("确定", new ConfirmPayClickListener(this));
			builder.setPositiveButton("取消", new CancelPayClickListener(this));
			// Cancelling with back or an outside touch resets state just as the cancel button
			// does, while confirm keeps the selection for RefreshOrdersTask.
			builder.setOnCancelListener(new CancelDialogListener(this));
			builder.show();
		}
	}

	/**
	 * 开启支付选择页面 界面跳转
	 */
	void startPayActivity(String orderPayNo) {
		if (!CommonUtils.isNetworkConnected(getActivity()))// 判断网络链接
		{
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
			selectedIndex = -1;
			actionState = 0;
		} else {
			Intent intent = new Intent(getActivity(), ShopPayActivity.class);
			// roomId comes from the fragment arguments, or '' when absent, and is forwarded with
			// the selected order's total and code; the trade number is the pay number from
			// payTask.
			intent.putExtra("roomId", getArguments().getString("roomId", ""));
			intent.putExtra("money", getTotalPrice(selectedIndex));
			intent.putExtra("tradeNo", orderPayNo);
			intent.putExtra("GoodsOrderCode", getOrderCode(selectedIndex));

			// The selection is read into the intent before it is reset, and the host activity is
			// finished once the pay screen starts.
			selectedIndex = -1;
			actionState = 0;

			startActivity(intent);

			getActivity().finish();
		}
	}

	final void loadOrderList() {
		String url = "";
		// An empty or missing roomId requests the member's whole order list; otherwise the
		// member's list in that group is requested with roomId as groupNo.
		if (getArguments().getString("roomId", "").isEmpty()) {
			// 获取单个用户的订单列表
			url = "http://app.shop-orders.example/GoodSOrderInfo_getOrderList4Member.do?memberNo="
					+ AppSession.user.getMemberNo();
		} else {
			// 获取单个用户,在对应群组下的订单列表
			url = "http://app.shop-orders.example/GoodSOrderInfo_getOrderList2Group4Member.do?memberNo="
					+ AppSession.user.getMemberNo()
					+ "&groupNo=" + getArguments().getString("roomId", "");

		}
		// tick appends the current time in milliseconds, so no two requests share a URL.
		url = url + "&tick=" + System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
			// 请求和响应都成功了
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				// 转成JSONObject对象
				JSONObject jsonObj = new JSONObject(strResult);
				// Data is used only when statusCode is '1' and the reply's memberNo equals the
				// logged-in member; any other reply, HTTP error or exception leaves orders
				// unchanged.
				if (jsonObj.getString("statusCode").equals("1")
						&& jsonObj.getString("memberNo").equals(AppSession.user.getMemberNo())) {
					boolean hasPayStateChanged = false;

					// The set holds order codes from local rows that are still unpaid; when it is
					// empty, the membership test below is skipped.
					HashSet paidOrderNos = queryPendingOrderNos();
					boolean haspaidOrderNos = paidOrderNos.size() > 0;

					ArrayList loadedOrders = new ArrayList();

					JSONArray jsonArray = jsonObj.getJSONArray("OrderList");

					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap item = new HashMap();

						JSONObject order = (JSONObject) jsonArray.opt(i);
						String goodsOrderCode = order
								.getString("GoodsOrderCode");// 单号
						String status = order.getString("GoodsOrderStatus");// 订单状态
						String createTime = order
								.getString("OrderSubmitTime");// 下单时间
						String payKind = order
								.getString("OrderPayKind");// 支付类型
						String endDate = order.getString("endDate");
						// The stored total is the order's discount price plus its freight, added
						// by NumberUtil.add2 from their string values.
						String totalDiscountPrice = NumberUtil.add2(
								order.getString("TotalDiscountPrice"),
								order.getString("OrdersFreightPrice"));

						item.put("GoodsOrderCode", goodsOrderCode);
						item.put("OrderSubmitTime", createTime);
						item.put("OrderPayKind", payKind);
						item.put("TotalDiscountPrice", totalDiscountPrice);
						item.put("endDate", endDate);
						// The provider name uses optString, so a missing key stores '' rather than
						// failing the load.
						item.put(GoodsInfoKeys.providerByNameKey,
								order.optString(GoodsInfoKeys.providerByNameKey));

						// A server status '0' order listed in the local unpaid records is stored
						// as '1' and sets hasPayStateChanged, which later starts
						// PayStatusSyncTask.
						if (status.equals("0") && haspaidOrderNos
								&& paidOrderNos.contains(goodsOrderCode)) {
							// 由于未刷新数据，因此修改一下状态，后面异步更新
							status = "1";
							hasPayStateChanged = true;
						}
						item.put("GoodsOrderStatus", status);

						// 获取物品列表
						JSONArray goodsArray = order
								.getJSONArray("goodsOrderDetailList");
						ArrayList goodsList = new ArrayList();
						// Each goods entry must carry all six keys; getString throws on a missing
						// one, which aborts the whole load.
						for (int j = 0; j < goodsArray.length(); j++) {
							JSONObject goods = (JSONObject) goodsArray.opt(j);

							HashMap goodsItem = new HashMap();
							goodsItem.put(GoodsInfoKeys.goodsNameKey, goods
									.getString(GoodsInfoKeys.goodsNameKey));
							goodsItem.put(GoodsInfoKeys.goodsNormsKey, goods
									.getString(GoodsInfoKeys.goodsNormsKey));
							goodsItem.put(GoodsInfoKeys.goodsUniqueCodeKey,
									goods.getString(GoodsInfoKeys.goodsUniqueCodeKey));
							goodsItem.put(GoodsInfoKeys.goodsExtendCodeKey,
									goods.getString(GoodsInfoKeys.goodsExtendCodeKey));
							goodsItem.put(GoodsInfoKeys.goodsDiscountPriceKey,
									goods.getString(GoodsInfoKeys.goodsDiscountPriceKey));
							goodsItem.put(GoodsInfoKeys.goodsOrderAmtKey,
									goods.getString(GoodsInfoKeys.goodsOrderAmtKey));

							goodsList.add(goodsItem);
						}
						item.put("goodsOrderDetailList", goodsList);

						loadedOrders.add(item);
					}

					// The old list is cleared only after every order has parsed, so a JSON error
					// part-way through keeps the previous orders, and the same list object is
					// refilled.
					if (orders.size() > 0) {
						orders.clear();
					}
					orders.addAll(loadedOrders);

					/**
					 * 异步获取支付状态
					 */
					if (hasPayStateChanged
							&& CommonUtils
									.isNetworkConnected(getActivity())) {
						// The sync runs only when some status was rewritten and a connection is
						// still present.
						new PayStatusSyncTask(getActivity()).execute();
					}

					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本地未支付的订单数据
	 */
	private HashSet queryPendingOrderNos() {
		DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());
		HashSet orderNos = new HashSet();

		try {
			// Reads unpaid rows with productType 2; each row's ordersNo is a comma-separated list
			// of order codes.
			String sql = "select t.tradeNo, t.ordersNo from t_printorderinfo t where t.ispay=0 and t.productType = 2";
			Cursor cursor = helper.query(sql, null);
			if (cursor != null && cursor.getColumnCount() > 0) {
				cursor.moveToFirst();
				// For a cursor with no rows, isAfterLast is already true, so the loop body never
				// runs.
				while (!cursor.isAfterLast()) {
					String orderNoListStr = cursor.getString(cursor
							.getColumnIndex("ordersNo"));

					String[] arr = new String[0];
					if (orderNoListStr != null && orderNoListStr.length() > 0) {
						// For example, 'A1,A2' adds A1 and A2, while a null or empty value adds
						// nothing.
						arr = orderNoListStr.split(",");
					}

					for (int i = 0; i < arr.length; i++) {
						orderNos.add(arr[i]);
					}

					cursor.moveToNext();
				}

				if (cursor != null) {
					cursor.close();
				}
				return orderNos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On an exception the set holds whatever codes were gathered before it, possibly none.
		return orderNos;
	}

	/**
	 * 由导游代付
	 */
	final void setAnotherPay() {
		String url = "http://app.shop-orders.example/GoodSOrderInfo_setAnotherPay.do?goodsOrderCode="
				+ getOrderCode(selectedIndex) + "&" + "tick="
				+ System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
			// 请求和响应都成功了
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObj = new JSONObject(strResult);// 转成JSONObject对象
				// On success it sets orderChanged and changes OrderPayKind to '1' in the local row
				// instead of reloading; with no selection, orders.get(-1) throws inside the try
				// and nothing changes.
				if (jsonObj.getString("statusCode").equals("1")) {
					orderChanged = true;
					HashMap order = (HashMap) orders.get(selectedIndex);
					// 修改支付类型为1
					order.remove("OrderPayKind");
					order.put("OrderPayKind", "1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消订单
	 */
	final void cancelOrder() {
		String url = "http://app.shop-orders.example/GoodSOrderInfo_cancelOrder.do?goodsOrderCode="
				+ getOrderCode(selectedIndex) + "&" + "tick="
				+ System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
			// 请求和响应都成功了
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObj = new JSONObject(strResult);// 转成JSONObject对象
				// The new status comes from the server reply; orderChanged tells
				// CancelOrderTask.onPostExecute to redraw the list.
				if ("1".equals(jsonObj.getString("statusCode"))) {
					orderChanged = true; // 标记订单列表有更改
					HashMap order = (HashMap) orders.get(selectedIndex);
					// 修改订单状态
					order.remove("GoodsOrderStatus");
					order.put("GoodsOrderStatus",
							jsonObj.getString("GoodsOrderStatus"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认收货
	 */
	final void confirmReceipt() {
		// Does nothing when no order is selected; otherwise it copies the server's new
		// GoodsOrderStatus into the selected row and sets orderChanged.
		if (selectedIndex != -1) {
			String url = "http://app.shop-orders.example/GoodSOrderInfo_confirmRecv.do?goodsOrderCode="
					+ getOrderCode(selectedIndex) + "&" + "tick="
					+ System.currentTimeMillis();
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
				// 请求和响应都成功了
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获得响应信息
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject jsonObj = new JSONObject(strResult);// 转成JSONObject对象
					if ("1".equals(jsonObj.getString("statusCode"))) {
						orderChanged = true; // 标记订单列表有更改
						HashMap order = (HashMap) orders.get(selectedIndex);
						// 修改订单状态
						order.remove("GoodsOrderStatus");
						order.put("GoodsOrderStatus",
								jsonObj.getString("GoodsOrderStatus"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查订单是否可以继续交易（商品未下架）
	 */
	final void checkOrder() {
		String url = "http://app.shop-orders.example/GoodSOrderInfo_checkOrder.do?goodsOrderCode="
				+ getOrderCode(selectedIndex) + "&" + "tick="
				+ System.currentTimeMillis();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObj = new JSONObject(strResult);
				// Here orderChanged is set only when statusCode is '1' and isDownMarket is
				// 'false'; any other reply or failure leaves the flag as it was.
				if ("1".equals(jsonObj.getString("statusCode"))
						&& "false".equals(jsonObj.getString("isDownMarket"))) {
					orderChanged = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表显示
	 */
	final void refreshAdapter() {
		// 更新界面
		if (null != adapter) {
			// adapter is not assigned in this class, so calls made before it is set do nothing.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取所有订单商品金额合计
	 */
	final String getAllOrdersTotal() {
		String arrayMoney = "0.0";
		// Sums the goods discount prices of every order through getOrderTotal, starting from
		// '0.0', so an empty list returns '0.0' and freight is not included.
		for (int i = 0; i < orders.size(); i++) {
			arrayMoney = NumberUtil.add2(arrayMoney, getOrderTotal(i));
		}
		return arrayMoney;
	}

	private String getOrderCode(int selectedIndex) {
		// Out-of-range indices, including -1 for no selection, return '' instead of throwing; for
		// example, index 5 with 3 orders gives ''.
		if (selectedIndex >= 0 && selectedIndex < orders.size()) {
			return (String) ((HashMap) orders.get(selectedIndex))
					.get("GoodsOrderCode");
		}

		return "";
	}

	private String getTotalPrice(int selectedIndex) {
		if (selectedIndex >= 0 && selectedIndex < orders.size()) {
			return (String) ((HashMap) orders.get(selectedIndex))
					.get("TotalDiscountPrice");
		}

		return "";
	}

	private String getOrderTotal(int position) {
		// Unlike the two helpers above, this does not check the range of position; an order with
		// an empty goods list totals '0.0'.
		ArrayList items = (ArrayList) ((HashMap) orders.get(position))
				.get("goodsOrderDetailList");
		String total = "0.0";
		for (int i = 0; i < items.size(); i++) {
			HashMap item = (HashMap) items.get(i);
			total = NumberUtil.add2(total, (String) item
					.get(GoodsInfoKeys.goodsDiscountPriceKey));
		}
		return total;
	}

	protected void showLoading() {
		// Any open spinner is dismissed first, so repeated calls do not stack dialogs; the spinner
		// is cancelable, so back hides it while the running task continues.
		hideLoading();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();

			progressDialog = null;
		}
	}

	/**
	 * The handler takes the Looper of the thread that creates the fragment, and its what codes
	 * select the cases in OrderListHandler.
	 */
	Handler handler = new OrderListHandler(this);

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps are ignored while an action is in progress; a tap stores selectedIndex so
		// onActivityResult can update that row when the detail screen returns RESULT_OK.
		if (actionState == 0) {
			switch (parent.getId()) {
			case R.id.listView1:
				if (!CommonUtils.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络不稳定，请稍后再试!",
							Toast.LENGTH_LONG).show();
				} else {
					selectedIndex = position;

					Intent intent = new Intent(getActivity(),
							ShoppingCustomOrderDetail.class);
					intent.putExtra("OrderNo", getOrderCode(position));
					startActivityForResult(intent, REQUEST_DETAIL);
				}
				break;
			}
		}
	}

	public void refresh() {
		// Forces a reload like a pull does, clearing loaded and pendingLoad.
		onRefresh();
	}

	public boolean isLoaded() {
		return loaded;
	}
}
