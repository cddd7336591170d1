/*
 * Sets totalFrame's layout height to its measured height plus the extra height that totalTagLayout
 * reports, once the frame has been laid out.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.ViewGroup;

class DetailHeightAdjuster implements Runnable {
    final GuidesCommentoryActivity activity;

    DetailHeightAdjuster(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    @Override
    public void run() {
        int frameHeight = activity.totalFrame.getMeasuredHeight();
        int extra = activity.totalTagLayout.getExtraHeight();
        ViewGroup.LayoutParams params = activity.totalFrame
                .getLayoutParams();
        // Example: 500 measured plus 80 extra gives 580.
        params.height = (frameHeight + extra);
        activity.totalFrame.setLayoutParams(params);
    }
}
