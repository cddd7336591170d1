/*
 * Order list for the guide. onCreateView hides the title, builds the adapter for the type argument
 * and loads right away. loadOrders checks the network, picks one of four URLs from type and
 * roomId, shows a progress dialog and requests the list with OrderListResponseHandler. A pull-down
 * refresh runs onRefresh, which reloads, or defers the refresh while loading is set.
 * scheduleRefresh posts ListRefreshRunnable after 100 ms. updateTotals fills the bottom bar for
 * paid orders.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.OrderListAdapter;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导游端成员自费订单页面. Arguments: roomId (empty for every group of the guide) and type
 * (0 未付款, 1 已付款).
 */
public class GoodsOrderListFragment extends Fragment implements OnPullDownListener {
	/**
	 * Read by onRefresh to defer a refresh while a request is running.
	 */
	boolean loading = false;
	boolean needLoad = true;
	boolean refreshing = false;
	OrderListAdapter adapter;
	TextView emptyView;
	PullDownListView listView;
	ListView innerListView;
	private TextView totalPriceView, goodsPriceView, freightPriceView;
	private LinearLayout bottomBar;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shopping_all_custom_pay_fragment, null);
		v.findViewById(R.id.title_div).setVisibility(View.GONE);
		totalPriceView = (TextView) v.findViewById(R.id.total_price);
		freightPriceView = (TextView) v.findViewById(R.id.total_freight_price);
		goodsPriceView = (TextView) v.findViewById(R.id.total_goods_price);
		bottomBar = (LinearLayout) v.findViewById(R.id.bottombar);
		emptyView = (TextView) v.findViewById(R.id.empty_view);
		listView = (PullDownListView) v.findViewById(R.id.pulldownlistview);
		listView.setRefreshListioner(this);
		innerListView = listView.listView;
		// The arguments must include type, because the adapter is built with it.
		adapter = new OrderListAdapter(getActivity(), getArguments().getInt("type"));
		innerListView.setAdapter(adapter);
		// The list loads every time the view is created, so recreating the view fetches the orders
		// again.
		loadOrders();
		return v;
	}

	private void loadOrders() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			// When offline, the refresh state is cleared and the pull-down is ended after the
			// delay.
			refreshing = false;
			scheduleRefresh();
			return;
		}
		// roomId must be present: getString returns null when the key is missing, and isEmpty
		// would then throw.
		String roomId = getArguments().getString("roomId");
		String url;
		// Two types times two scopes give four endpoints. For example, type 1 with roomId G7
		// requests the getPayedOrderList endpoint with &groupNo=G7 added.
		if (getArguments().getInt("type") == 0) {
			url = roomId.isEmpty() ? "http://app.shopapi.example/GoodSOrderInfo_getAllNoPayOrderList2member4Tourguide.do?tourGuideNo="
					+ AppSession.user.getTourGuideNo()
					: "http://app.shopapi.example/GoodSOrderInfo_getNoPayOrderList2member4Tourguide.do?tourGuideNo="
					+ AppSession.user.getTourGuideNo() + "&groupNo=" + roomId;
		} else {
			url = roomId.isEmpty() ? "http://app.shopapi.example/GoodSOrderInfo_getAllPayedOrderList2member4Tourguide.do?tourGuideNo="
					+ AppSession.user.getTourGuideNo()
					: "http://app.shopapi.example/GoodSOrderInfo_getPayedOrderList2member4Tourguide.do?tourGuideNo="
					+ AppSession.user.getTourGuideNo() + "&groupNo=" + roomId;
		}
		// Any dialog already showing is replaced, so at most one is open.
		showProgress();
		MyApplication.sdkHelper.get(url, new OrderListResponseHandler(this));
	}

	// 延迟结束下拉状态
	final void scheduleRefresh() {
		// The pull-down state ends 100 ms after this call.
		listView.postDelayed(new ListRefreshRunnable(this), 100);
	}

	/**
	 * Paid orders (type 1) show the sums of goods and freight; unpaid ones show no totals.
	 */
	public void updateTotals() {
		// For unpaid orders the method returns before touching the bottom bar, so its visibility
		// stays as it was.
		if (getArguments().getInt("type") != 1)
			return;
		String goodsPrice = "0.0";
		String freightPrice = "0.0";
		// Every item must hold non-null TotalDiscountPrice and OrdersFreightPrice, because
		// toString is called on both. Both sums start from the string 0.0 and pass through add2.
		for (HashMap item : (ArrayList<HashMap>) adapter.getItems()) {
			goodsPrice = NumberUtil.add2(goodsPrice, item.get("TotalDiscountPrice").toString());
			freightPrice = NumberUtil.add2(freightPrice, item.get("OrdersFreightPrice").toString());
		}
		totalPriceView.setText("总金额: ￥" + NumberUtil.add2(goodsPrice, freightPrice));
		goodsPriceView.setText("总商品: ￥" + goodsPrice);
		freightPriceView.setText("总运费: ￥" + freightPrice);
		// The bar is hidden when the list is empty.
		bottomBar.setVisibility(adapter.getItems().size() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setType(int type) {
		// The arguments are changed in place, so the next load uses the new type's URL. This
		// method does not start a reload.
		getArguments().putInt("type", type);
		adapter.setSingleSelect(type);
	}

	public void reloadOrders() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		if (loading) {
			scheduleRefresh();
		} else {
			// needLoad is cleared before each refresh and is not read again in this class.
			needLoad = false;
			refreshing = true;
			loadOrders();
		}
	}

	/**
	 * No paging: loading more does nothing.
	 */
	@Override
	public void onLoadMore() {
	}

	protected void showProgress() {
		dismissProgress();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...请稍候");
		progressDialog.setIndeterminate(false);
		// Cancelling closes only the dialog; the request keeps running.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
