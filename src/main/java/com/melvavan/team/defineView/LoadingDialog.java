/*
 * Spinner-style progress dialog without a title that shows the given message. The back key cancels
 * it, a touch outside does not, and cancellation is reported to the supplied listener.
 */
package com.melvavan.team.defineView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener, String message) {
		super(context);
		setProgressStyle(STYLE_SPINNER);
		int featureNoTitle = 1;
		requestWindowFeature(featureNoTitle);
		// A null message falls back to a fixed default text.
		setMessage(message == null ? "请稍候..." : message);
		setIndeterminate(false);
		setCancelable(true);//设置进度条是否可以按退回键取消
    	setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
    	setOnCancelListener(cancelListener);
    	
	}
}
