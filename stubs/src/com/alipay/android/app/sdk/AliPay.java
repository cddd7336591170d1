package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the mobile payment SDK. Billing is not rebuilt here: pay() answers, in the SDK's
 * result format resultStatus={..};memo={..};result={..}, that the order was not paid
 * (resultStatus 6001, cancelled). Only a test's own call to setPaid(true) makes it answer paid
 * (resultStatus 9000, result = the order info with success="true"); no app code or setting
 * reaches that switch.
 */
public class AliPay {

	private static boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
