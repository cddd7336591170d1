/*
 * Posted by the comment fragment after it fills its body tag area, so it runs once sizes are
 * measured, then makes the body frame one line taller.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.ViewGroup;

class BodyHeightAdjuster implements Runnable {
	final GuideCommentFragment fragment;
	
	BodyHeightAdjuster(GuideCommentFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		int layoutHeight = fragment.bodyFrame.getMeasuredHeight();
		int lineHeight = fragment.bodyLayout.getLineHeight();

		
		ViewGroup.LayoutParams layoutParams = fragment.bodyFrame.getLayoutParams();
		// For example, a measured height of 200 plus a line height of 40 gives 240.
		layoutParams.height = layoutHeight + lineHeight;
		fragment.bodyFrame.setLayoutParams(layoutParams);
	}
}
