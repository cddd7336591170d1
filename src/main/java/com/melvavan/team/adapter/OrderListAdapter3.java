/*
 * Backs an order list whose rows are bound by OrderViewHolder, while this adapter owns the data,
 * the inflater and a Handler. Row actions are not handled here. They are posted to the Handler as
 * Messages whose what is one of the four codes given at construction and whose arg1 is the row
 * position. For comments, arg2 also carries the index of a goods line. A null handler makes every
 * action a no-op.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;
import com.melvavan.team.service.NumberUtil;

import java.util.ArrayList;

public class OrderListAdapter3 extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList orders;
	Context context;
	/**
	 * These Message.what codes are chosen by the caller; the adapter only copies them into
	 * outgoing messages.
	 */
	int payWhat;
	int payGuideWhat;
	int cancelWhat;
	int commentWhat;
	private Handler handler;

	public OrderListAdapter3(ArrayList orders, Handler handler, int payWhat,
			int payGuideWhat, int cancelWhat, int commentWhat,
			Context context) {
		this.context = context;
		this.handler = handler;
		this.payWhat = payWhat;
		this.payGuideWhat = payGuideWhat;
		this.cancelWhat = cancelWhat;
		this.commentWhat = commentWhat;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
	}

	/**
	 * The label comes from NumberUtil.getCombinedLabel, which receives both the status and the
	 * payment kind.
	 */
	String describeStatus(String goodsOrderStatus, String payKind) {
		return NumberUtil.getCombinedLabel(goodsOrderStatus,
				payKind);
	}

	void postAction(int position, int action) {
		if (handler != null) {
			// For example, postAction(3, cancelWhat) sends what=cancelWhat, arg1=3, and leaves
			// arg2 at 0.
			Message msg = new Message();
			msg.what = action;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
	
	final void postActionWithArg(int position, int arg, int action) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = action;
			msg.arg1 = position;
			msg.arg2 = arg;
			handler.sendMessage(msg);
		}
	}

	@Override
	public int getCount() {
		// orders must be non-null here; only getItem tolerates a null list.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return (orders == null || orders.size() == 0) ? null : orders
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.shopping_custom_order_list_item, null);
			// The holder finds its child views once in its constructor and is then kept as the
			// view's tag.
			holder = new OrderViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// bind runs on every call, recycled views included, so all of the row's state is reset
		// from the current data.
		holder.bind(position);

		return convertView;
	}
}
