package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Messages of the submit order screen: 1 order submitted, 2 order refused (obj is the reply),
 * 3 HTTP error, 6 address changed, 7 freight loaded, 8 freight failed (obj is the message).
 */
class SubmitOrderHandler extends Handler {
	final ShopSubmitOrderActivity activity;

	SubmitOrderHandler(ShopSubmitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress(false);
			// An order the guide pays for goes to the order list, the others to the payment.
			if ("1".equals(activity.payKind)) {
				activity.goToCustomOrder();
			} else {
				activity.goToPay();
			}
			break;
		case 2:
			activity.hideProgress(false);
			activity.handleChangePriceResponse((JSONObject) msg.obj);
			break;
		case 3:
			activity.hideProgress(false);
			Toast.makeText(activity, "请求服务器失败，请稍后再试", Toast.LENGTH_LONG).show();
			break;
		case 6:
			activity.loadFreightAsync();
			break;
		case 7:
			activity.hideProgress(false);
			activity.refreshPrice();
			break;
		case 8:
			activity.hideProgress(false);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
