/*
 * Shows a tour guide's unpaid or paid goods orders, chosen by the "type" argument and optionally
 * narrowed to one group by "roomId", and lets unpaid orders be paid together. loadOrders requests
 * the list, OrderListCallback fills the adapter, and updateTotals recomputes the bottom bar; for
 * unpaid orders only checked ones count. Paying runs through startPayment, OrderPayNoTask,
 * PayResultHandler2 and then launchPay, which opens ShopPayActivity. The flags firstLoad,
 * refreshing and loadInProgress are shared with the callback. They decide whether a response
 * replaces or extends the list and whether a visibility change triggers a load.
 */
package com.melvavan.team.controller.shopping_goods;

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

public class TourguidePayOrderFragment extends Fragment implements
			View.OnClickListener, OnPullDownListener {
	private TextView totalPriceView;
	private TextView totalFreightView;
	private TextView totalGoodsView;
	private LinearLayout bottomBar;
	TextView emptyView;
	private LinearLayout payButtonLayout;
	private TextView payButtonText;
	PullDownListView pullDownList;
	ListView listView;
	
	OrderAdapter adapter;
	private ProgressDialog progressDialog;
	
	private final int	TYPE_UNPAID = 0;
	private final int TYPE_PAID = 1;
	private final int	MSG_REFRESH_TOTAL = 2;
	private final int	MSG_PAY_RESULT = 3;
		
	boolean firstLoad = true;
	boolean refreshing = false;
	boolean loadInProgress = false;
	
	private boolean viewCreated = false;	// Flag `view initialized`

	OrderPayNoTask payTask = null;
	private String totalAmount = "0.00";
	
	private Handler handler = new PayResultHandler2(this);

	void launchPay(String BMoney) {
		String[] orderCode = new String[0];
		// Checked codes are copied into an array, so Arrays.toString yields a bracketed,
		// comma-separated string such as "[A1, A2]" for the pay screen.
		orderCode = (String[]) adapter.getCheckedCodes().toArray(orderCode);
		Intent payIntent = new Intent(getActivity(), ShopPayActivity.class);
		payIntent.putExtra("payMode", ShopPayActivity.PAY_MODE);
		// totalAmount is the value updateTotals last computed from the checked orders.
		payIntent.putExtra("money", totalAmount);
		payIntent.putExtra("tradeNo", BMoney);

		payIntent.putExtra("GoodsOrderCode", Arrays.toString(orderCode));
		payIntent.putExtra("roomId", getArguments().getString("roomId"));

		startActivity(payIntent);
		getActivity().finish();
	}

	private void loadOrders() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
					.show();
			// Without a network connection the pull-down state is still ended, so the list does
			// not stay in its refreshing state.
			refreshing = false;
			finishRefresh();
		} else {
			String url = "";
			// Type 0 selects the unpaid-order endpoints and type 1 the paid ones. An empty roomId
			// asks for all groups, while a non-empty one is sent as groupNo. roomId must not be
			// null, since isEmpty is called on it.
			if (getArguments().getInt("type") == TYPE_UNPAID) {
				if (getArguments().getString("roomId").isEmpty()) {
					url = "http://app.tourshop.example/GoodSOrderInfo_getAllNoPayOrderList4Tourguide.do?tourGuideNo="
							+ AppSession.user.getTourGuideNo();
				} else {
					url = "http://app.tourshop.example/GoodSOrderInfo_getNoPayOrderList4Tourguide.do?tourGuideNo="
							+ AppSession.user.getTourGuideNo() + "&groupNo="
							+ getArguments().getString("roomId");
				}
			} else if (getArguments().getInt("type") == TYPE_PAID) {
				if (getArguments().getString("roomId").isEmpty()) {
					url = "http://app.tourshop.example/GoodSOrderInfo_getAllPayedOrderList4Tourguide.do?tourGuideNo="
							+ AppSession.user.getTourGuideNo();
				} else {
					url = "http://app.tourshop.example/GoodSOrderInfo_getPayedOrderList4Tourguide.do?tourGuideNo="
							+ AppSession.user.getTourGuideNo() + "&groupNo="
							+ getArguments().getString("roomId");
				}
			} else {
				// Any other type returns without showing the dialog or ending the refresh.
				return;
			}
			
			showLoading();
			MyApplication.sdkHelper.get(url, new OrderListCallback(this));
		} // End of if {}
	} // End of loadOrders()

	/**
	 * Collects order codes from local print records flagged unpaid. Each row's ordersNo holds
	 * comma-separated codes, so "A1,A2" adds A1 and A2, and duplicates across rows collapse in the
	 * set. A null or empty ordersNo adds nothing. On a query error the error is printed and the
	 * codes gathered so far are returned.
	 */
	final HashSet getUnpaidOrderNos() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
		HashSet<String> nos = new HashSet<String>();

		String strSql = "select t.tradeNo, t.ordersNo from t_printorderinfo t where t.ispay=0 and t.productType = 2";
		try {
			Cursor cursor = dbHelper.query(strSql, null);
			if (cursor != null && cursor.getColumnCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String orderNos = cursor.getString(cursor.getColumnIndex("ordersNo"));
					String[] orderNoArr = new String[0];
					if (orderNos != null && orderNos.length() > 0) orderNoArr = orderNos.split(",");
					for (int i = 0; i < orderNoArr.length; i++) {
						nos.add(orderNoArr[i]);
					}

				}

				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nos;
	} // End of getUnpaidOrderNos()
	
	private void startPayment() {
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试!",
					Toast.LENGTH_LONG).show();
			hideLoading();
		} else {
			// canPay shows its own toast when nothing is payable, so no loading dialog appears in
			// that case.
			if (canPay()) {
				showLoading();
				
				String[] orderCode = new String[0];
				orderCode = (String[]) adapter.getCheckedCodes().toArray(orderCode);
				payTask = new OrderPayNoTask();			
				// MSG_PAY_RESULT (3) makes the task's result reach case 3 of PayResultHandler2,
				// which reads payTask back from this field.
				payTask.setParams(handler, MSG_PAY_RESULT,
						Arrays.toString(orderCode), "2",
						AppSession.user.getMemberNo());
				payTask.execute();
			}
		}
	}
	
	/**
	 * FinishRefreshRunnable runs through the list view's message queue about 100 ms after this
	 * call.
	 */
	final void finishRefresh() {
		pullDownList.postDelayed(new FinishRefreshRunnable (this), 100);
	}
	
	private boolean canPay() {
		boolean result = false;
		try {
			// Payment needs at least one checked order and a positive total; an unparsable
			// totalAmount throws in Double.valueOf and returns false without a toast.
			if (0 < adapter.getCheckedCodes().size() && 0 < Double.valueOf(totalAmount)) {
				result = true;
			} else {
				Toast.makeText(getActivity(), "亲,请择一个订单", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}

	@Override
	public void onRefresh() {
		loadInProgress = false;
		firstLoad = false;
		// Setting refreshing makes OrderListCallback clear the adapter before adding the new
		// response.
		refreshing = true;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	public void switchType(int type) {
		// The new type is written into the arguments bundle, so later loads and totals use it.
		getArguments().putInt("type", type);
		adapter.setSelectMode(type);
	}
	
	protected void showLoading() {
		// Any dialog still showing is dismissed first, so only one dialog is referenced at a time.
		hideLoading();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	} // End of showLoading()

	protected void hideLoading() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		} // End of if {}
	} // End of hideLoading()

	public void updateTotals() {
		// Unpaid tab: adds the discount price and freight of only the checked orders, starting
		// from "0.0" through NumberUtil.add2, and shows the bar only when at least one order is
		// checked.
		if (TYPE_UNPAID == this.getArguments().getInt("type")) {
			String totalPrice = "0.0";
			int pays = 0;
			for (HashMap<String, Object> order : (ArrayList<HashMap<String, Object>>) adapter.getOrders()) {
				if (adapter.getCheckedCodes().contains(
						order.get("GoodsOrderCode").toString())) {
					totalPrice = NumberUtil.add2(NumberUtil.add2(totalPrice, order.get("TotalDiscountPrice").toString()),
							order.get("OrdersFreightPrice").toString());
					pays++;
				}
			}
			totalAmount = totalPrice;
			totalPriceView.setText("代付总金额: ￥" + totalAmount);
			payButtonText.setText("立即付款(" + pays + ")");
			totalGoodsView.setVisibility(View.GONE);
			totalFreightView.setVisibility(View.GONE);
			payButtonLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(0 < pays ? View.VISIBLE : View.GONE);
		} else if (TYPE_PAID == this.getArguments().getInt("type")) {
			String totalPrice = "0.0";
			String totalFreightPrice = "0.0";
			int orders = 0;
			for (HashMap order : (ArrayList<HashMap>) adapter.getOrders()) {
				totalPrice = NumberUtil.add2(totalPrice, order.get("TotalDiscountPrice").toString());
				totalFreightPrice = NumberUtil.add2(totalFreightPrice, order.get("OrdersFreightPrice").toString());
				orders++;
			}
			totalAmount = NumberUtil.add2(totalPrice, totalFreightPrice);
			totalPriceView.setText("总金额: ￥" + totalAmount);
			totalGoodsView.setText("总商品: ￥" + totalPrice);
			totalFreightView.setText("总运费: ￥" + totalFreightPrice);
			totalGoodsView.setVisibility(View.VISIBLE);
			totalFreightView.setVisibility(View.VISIBLE);
			payButtonLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(0 < orders ? View.VISIBLE : View.GONE);
		}
	}
	
	public void reload() {
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// Taps flagged by CommonUtils.isRapidClick are ignored before any payment logic runs.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.layout_action_pay:	// Pay
			this.startPayment();
			break;

		default:
			break;
		} // End of switch
	} // End of onClick(View)
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shopping_tourguide_pay_fragment, null);
		totalPriceView = (TextView) v.findViewById(R.id.total_price);
		totalFreightView = (TextView) v.findViewById(R.id.total_freight_price);
		totalGoodsView = (TextView) v.findViewById(R.id.total_goods_price);
		
		emptyView = (TextView) v.findViewById(R.id.empty_view);
		bottomBar = (LinearLayout) v.findViewById(R.id.bottombar);
		
		payButtonLayout = (LinearLayout) v.findViewById(R.id.layout_action_pay);
		payButtonText = (TextView) v.findViewById(R.id.text_action_pay);
		payButtonLayout.setOnClickListener(this);
		
		pullDownList = (PullDownListView) v.findViewById(R.id.pulldownlistview);
		pullDownList.setRefreshListioner(this);
		
		listView = pullDownList.listView;
		
		adapter = new OrderAdapter(getActivity(), handler, getArguments().getInt("type"));
		listView.setAdapter(adapter);
		
		// Set before the first load, so setUserVisibleHint, which checks it, loads only once the
		// views exist.
		viewCreated = true;
		loadOrders();
		
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游代付订单列表页面");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游代付订单列表页面");
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads when the page becomes visible only if no response has finished yet (firstLoad),
		// the views exist and no request is running, which avoids a second request next to the one
		// from onCreateView.
		if (isVisibleToUser && firstLoad && viewCreated && !loadInProgress) {
			loadOrders();
		}
	}
}
