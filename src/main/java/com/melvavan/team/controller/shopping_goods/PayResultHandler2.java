/*
 * Receives messages for TourguidePayOrderFragment: what 0 recomputes the totals, and what 3 closes
 * the loading dialog and passes the pay task's number on to launchPay.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler of the pay order fragment: refreshes the totals
 * and deals with the pay number result.
 */
class PayResultHandler2 extends Handler {
    final TourguidePayOrderFragment fragment;

    PayResultHandler2(TourguidePayOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            fragment.updateTotals();
            break;
        case 3:
            fragment.hideLoading();
            if (null != fragment.payTask) {
                // An empty pay number is treated as failure: the task's error message is toasted
                // and no pay screen opens.
                if (!"".equals(fragment.payTask.getOrderPayNo())) {
                    fragment.launchPay(fragment.payTask.getOrderPayNo());
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.payTask.getErrorMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
        default:
            break;
        }
    }
}
