/*
 * Posted by the comment fragment after it fills its total tag area, so it runs once sizes are
 * measured, then makes the total frame one line taller.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.ViewGroup;

class TotalHeightAdjuster implements Runnable {
	final GuideCommentFragment fragment;
	
	TotalHeightAdjuster(GuideCommentFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		int layoutHeight = fragment.totalFrame.getMeasuredHeight();
		int lineHeight = fragment.totalLayout.getLineHeight();

		
		ViewGroup.LayoutParams layoutParams = fragment.totalFrame.getLayoutParams();
		// For example, a measured height of 200 plus a line height of 40 gives 240.
		layoutParams.height = layoutHeight + lineHeight;
		fragment.totalFrame.setLayoutParams(layoutParams);
	}
}
