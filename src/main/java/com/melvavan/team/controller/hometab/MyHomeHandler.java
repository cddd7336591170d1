/*
 * Delivers audit-status replies to MyHomeFragment. For message 1 it hides the progress dialog
 * while keeping it for reuse, then forwards the JSON when arg1 is 1 or shows a server-failure
 * toast when arg1 is 2.
 */
package com.melvavan.team.controller.hometab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

class MyHomeHandler extends Handler {
	final MyHomeFragment fragment;

	MyHomeHandler(MyHomeFragment aFragment) {
		fragment = aFragment;
	}

	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			fragment.dismissProgress(false);
			if (msg.arg1 == 1)
				fragment.handleAuditResult((JSONObject) msg.obj);
			else if (msg.arg1 == 2)
				Toast.makeText(this.fragment.getActivity(), "请求服务器失败，请检查网络!",
						Toast.LENGTH_LONG).show();
			break;
		}
	}
}
