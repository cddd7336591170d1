/*
 * Handler that drives a MultiDirectionSlidingDrawer's animation: message code 1000 runs
 * doAnimation, and every other message is ignored.
 */
package com.melvavan.team.defineView;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
	final MultiDirectionSlidingDrawer drawer;

	DrawerHandler(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void handleMessage(Message m) {
		switch (m.what) {
		// 动画消息
		case 1000:
			drawer.doAnimation();
			break;
		}
	}
}
