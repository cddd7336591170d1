/*
 * Dispatches main-thread messages for the order list by their what code, with arg1 as the order
 * index. Codes 1 to 3 start an order check or the action dialog only while actionState is 0, so
 * only one action is in progress at a time. Code 4 continues a check by the actionState that
 * started it, and 5 reports missing stock and resets. Code 6 finishes the pay-number request, and
 * 7 opens the comment screen for order arg1 and goods item arg2.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OrderListHandler extends Handler {
	final ShoppingOrderListFragment outer;

	OrderListHandler(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
		case 2: // 检测订单
			if (outer.actionState == 0) {
				outer.startCheckOrder(msg.what, msg.arg1);
			}
			break;
		case 3: // 订单操作
			if (outer.actionState == 0) {
				outer.showActionDialog(msg.what, msg.arg1);
			}
			break;
		case 5:
			Toast.makeText(outer.getActivity(), "订单存在缺货的物品，无法完成交易！",Toast.LENGTH_LONG).show();
			outer.actionState = 0;
			outer.selectedIndex = -1;
			break;
		// startCheckOrder stored the message code as actionState, so a what=1 check pays directly
		// and a what=2 check asks about guide payment, e.g. what=2 arg1=3 then code 4 shows the
		// confirm dialog for order 3.
		case 4:
			if (outer.actionState == 1) // 去支付
			{
				outer.startPayRequest();
			} else if (outer.actionState == 2) // 由导游代付
			{
				outer.showPayConfirmDialog();
			} else
			{
				outer.actionState = 0;
				outer.selectedIndex = -1;
			}
			break;
		case 6: // 判断能否提交第三方支付
			// The spinner is hidden first; with no payTask nothing else happens, and an empty pay
			// number shows the task's error message instead of the pay screen.
			outer.hideLoading();

			if (outer.payTask != null) {
				if (!"".equals(outer.payTask.getOrderPayNo())) {
					outer.startPayActivity(outer.payTask.getOrderPayNo());
				} else {
					Toast.makeText(outer.getActivity(),outer.payTask.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			
			}
			break;
		case 7: // 评论
			outer.openComment(msg.arg1, msg.arg2);
			break;
		}
	}
}
