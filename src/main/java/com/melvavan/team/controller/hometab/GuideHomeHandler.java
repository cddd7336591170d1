package com.melvavan.team.controller.hometab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1 shows the failure text (msg.obj) of a guide info request.
 */
class GuideHomeHandler extends Handler {
	final GuideHomeFragment fragment;

	GuideHomeHandler(GuideHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && fragment.getActivity() != null)
			Toast.makeText(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
	}
}
