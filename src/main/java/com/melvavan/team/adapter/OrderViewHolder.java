/*
 * Binds one order row and handles its clicks, turning each into an adapter Message. bind stores
 * the position and rebuilds one sub-row per entry of "goodsOrderDetailList" inside addLayout. It
 * then fills the header texts and calls updateButtons, which chooses the visible buttons from the
 * "GoodsOrderStatus" and "OrderPayKind" strings. This holder is the click listener for the buttons
 * and for every sub-row's comment area, and onClick uses the position from the latest bind. The
 * pay-guide action is posted only while the order's "endDate" day has not yet ended.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class OrderViewHolder implements View.OnClickListener {
	public OrderViewHolder(OrderListAdapter3 adapter, View layout) {
		this.adapter = adapter;
		orderNoText = (TextView) layout.findViewById(R.id.textOrderNo);
		dateText = (TextView) layout.findViewById(R.id.textDate);
		statusText = (TextView) layout.findViewById(R.id.textStatus);
		moneyText = (TextView) layout.findViewById(R.id.textMoney);
		tradeNameText = (TextView) layout.findViewById(R.id.textTradeName);
		addLayout = (LinearLayout) layout.findViewById(R.id.layoutAdd);
		buttonLayout = (LinearLayout) layout.findViewById(R.id.layoutButton);
		cancelButton = (Button) layout.findViewById(R.id.buttonCancel);
		payButton = (Button) layout.findViewById(R.id.buttonPay);
		payGuideButton = (Button) layout.findViewById(R.id.buttonPayGuide);
	}

	final OrderListAdapter3 adapter;
	public TextView orderNoText;
	public TextView dateText;
	public TextView statusText;
	public TextView moneyText;
	public TextView tradeNameText;
	public LinearLayout addLayout;
	public LinearLayout buttonLayout;
	public Button cancelButton;
	public Button payButton;
	public Button payGuideButton;

	
	/**
	 * After bind this holds only the last sub-row's holder; each sub-view keeps its own as a tag.
	 */
	private ChildGroupHolder itemHolder;
	/**
	 * Set by bind and read by onClick, so a click refers to the order the row currently shows.
	 */
	private int position;

	/**
	 * A status of "3" or "4" makes the comment area of every goods line visible. Requires a
	 * non-null status.
	 */
	private boolean isCompleted(String status) {
		return status.equals("4") || status.equals("3");
	}
	
	/**
	 * An endDate of day D is extended to D 23:59:59, so the whole last day still counts as before
	 * the deadline. An empty endDate returns false.
	 */
	private boolean isBeforeEndDate(int position) {
		HashMap temp = (HashMap) adapter.orders.get(position);
		String endDateStr = (String) temp.get("endDate");
		
		if (!endDateStr.isEmpty()) {
			Date now = new Date();
			return now.before(DateUtils.parse2("yyyy-MM-dd HH:mm:ss", endDateStr + " 23:59:59"));
		}
		else return false;
 	}

	public void bind(int position) {
		this.position = position;

		HashMap temp = (HashMap) adapter.orders.get(position);
		ArrayList subOrderList = (ArrayList) temp.get("goodsOrderDetailList");
		String status = (String) temp.get("GoodsOrderStatus");
		String orderCode = (String) temp.get("GoodsOrderCode");
		String payKind = (String) temp.get("OrderPayKind");

		boolean isCompleted = isCompleted(status);

		View subLayout;
		// Cleared first because a recycled row still holds the sub-views of its previous order.
		addLayout.removeAllViews();

		for (int i = 0; i < subOrderList.size(); i++) {
			subLayout = adapter.inflater.inflate(
					R.layout.shopping_custom_order_list_item_add, null);
			// Sub-views are inflated fresh on each bind rather than reused.
			itemHolder = new ChildGroupHolder(adapter);
			itemHolder.titleText = (TextView) subLayout.findViewById(R.id.textView1);
			itemHolder.subtitleText = (TextView) subLayout.findViewById(R.id.textView2);
			itemHolder.countText = (TextView) subLayout.findViewById(R.id.number);
			itemHolder.container = (LinearLayout) subLayout
					.findViewById(R.id.layoutComment);

			subLayout.setTag(itemHolder);
			addLayout.addView(subLayout);

			HashMap order = (HashMap) subOrderList.get(i);
			itemHolder.titleText.setText((String) order.get(GoodsInfoKeys.goodsNameKey));
			itemHolder.subtitleText.setText((String) order
					.get(GoodsInfoKeys.goodsNormsKey));
			itemHolder.countText.setText((String) order
					.get(GoodsInfoKeys.goodsOrderAmtKey));
			// The tag is the goods-line index i, which onClick later sends as arg2 of the comment
			// message.
			itemHolder.container.setTag(i);
			itemHolder.container.setOnClickListener(this);

			if (isCompleted) {
				itemHolder.container.setVisibility(View.VISIBLE);
			} else {
				itemHolder.container.setVisibility(View.GONE);
			}
		}

		orderNoText.setText(orderCode);

		String submitTimeStr = (String) temp.get("OrderSubmitTime");
		// Keeps the first ten characters of OrderSubmitTime. A shorter string throws
		// StringIndexOutOfBoundsException.
		dateText.setText(submitTimeStr.substring(0, 10));
		statusText.setText(adapter.describeStatus(status, payKind));
		moneyText.setText((String) temp
				.get("TotalDiscountPrice"));
		// The provider-name entry must be present, since toString is called on it. An empty value
		// hides the trade-name view.
		if (temp.get(GoodsInfoKeys.providerByNameKey).toString()
				.isEmpty()) {
			tradeNameText.setVisibility(View.GONE);
		} else {
			tradeNameText.setText(
					temp.get(GoodsInfoKeys.providerByNameKey).toString());
			tradeNameText.setVisibility(View.VISIBLE);

		}

		cancelButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payGuideButton.setOnClickListener(this);

		updateButtons(status, payKind);
	}

	/**
	 * Status "0" with payKind other than "1" shows pay, pay-guide and cancel. Status "0" with
	 * payKind "1" shows only cancel. Status "2" shows the relabelled cancel button with the pay
	 * buttons hidden. Any other status, or an exception such as from a null status, hides the
	 * whole button layout.
	 */
	public void updateButtons(String status, String payKind) {
		try {
			buttonLayout.setVisibility(View.VISIBLE);

			// 如果是待支付状态
			if (status.equals("0") && !payKind.equals("1")) {
				payButton.setVisibility(View.VISIBLE);
				payGuideButton.setVisibility(View.VISIBLE);
			} else {
				payButton.setVisibility(View.GONE);
				payGuideButton.setVisibility(View.GONE);
			}

			// Both branches use the same button, which posts cancelWhat; only its text differs, so
			// the receiver must tell the two apart by the order's status.
			if (status.equals("0")) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText("取消订单");
			} else if (status.equals("2")) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText("确认收货");
			} else {
				buttonLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutComment:
			// The row position goes in arg1 and the goods-line index from the tag goes in arg2.
			int commentPosition = (Integer) v.getTag();
			adapter.postActionWithArg(this.position, commentPosition,
					adapter.commentWhat);
			break;
		case R.id.buttonCancel:
			adapter.postAction(this.position, adapter.cancelWhat);
			break;
		case R.id.buttonPayGuide:
			// When the deadline has passed, a toast is shown instead and no message is posted.
			if (isBeforeEndDate(position))
				adapter.postAction(this.position, adapter.payGuideWhat);
			else 
				Toast.makeText(adapter.context, "已超过导游代付的截止时间！", Toast.LENGTH_LONG).show();;
			break;
		case R.id.buttonPay:
			adapter.postAction(this.position, adapter.payWhat);
			break;
		}
	}
}
