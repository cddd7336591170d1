/*
 * Cancel listener for the payment loading dialog; a cancel only dismisses the dialog and does not
 * stop the request.
 */
package com.melvavan.team.wxapi;

import android.content.DialogInterface;

/**
 * 等待框取消时关闭
 * 
 */
class PayCancelListener implements DialogInterface.OnCancelListener {

	final WXPayEntryActivity activity;
	
	PayCancelListener(WXPayEntryActivity wxPayEntryActivity) {
		activity = wxPayEntryActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

}
