package com.melvavan.team.controller.shopping_goods;

import android.view.ViewGroup;

/**
 * Grows the tag frame by one line of the tag body, once the tags are laid out.
 */
class ReturnLayoutAdjuster implements Runnable {
	final ShopReturnGoodActivity activity;

	ReturnLayoutAdjuster(ShopReturnGoodActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int layoutHeight = activity.layoutLabelFrame.getMeasuredHeight();
		int lineHeight = activity.labelBody.getLineHeight();

		ViewGroup.LayoutParams layoutParams = activity.layoutLabelFrame.getLayoutParams();
		layoutParams.height = layoutHeight + lineHeight;
		activity.layoutLabelFrame.setLayoutParams(layoutParams);
	}
}
