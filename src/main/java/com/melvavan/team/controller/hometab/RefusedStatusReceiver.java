/*
 * Reacts to the tour-guide refused broadcast by showing MyHomeFragment's refused tip when the
 * session reports a refusal and hiding it otherwise. Any other action is ignored.
 */
package com.melvavan.team.controller.hometab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvavan.team.util.AppSession;

public class RefusedStatusReceiver extends BroadcastReceiver {
	final MyHomeFragment fragment;

	public RefusedStatusReceiver(MyHomeFragment aFragment) {
		fragment = aFragment;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		if ("com.melvavan.team.TOURGUIDER_ISREFUSED_ACTION".equals(intent.getAction())) {
			if (AppSession.user.isRefused()) {
				fragment.refusedTipLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.refusedTipLayout.setVisibility(View.GONE);
			}
		}
	}
}
