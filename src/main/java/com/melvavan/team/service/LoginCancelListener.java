/*
 * Cancel listener for the weibo login loading dialog; cancelling does nothing, so the login
 * request keeps running.
 */
package com.melvavan.team.service;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener{

	final QqLoginManager owner;
	LoginCancelListener(QqLoginManager q){
		owner = q;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// 不处理
	}

}
