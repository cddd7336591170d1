/*
 * Grows itemFrame by the extra height that bodyLayout reports, setting the frame's layout height
 * to its measured height plus that extra.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.ViewGroup;

class BottomHeightAdjuster implements Runnable {
    final GuidesCommentoryActivity activity;

    BottomHeightAdjuster(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    @Override
    public void run() {
        int frameHeight = activity.itemFrame.getMeasuredHeight();
        int extra = activity.bodyLayout.getExtraHeight();
        ViewGroup.LayoutParams params = activity.itemFrame
                .getLayoutParams();
        // Example: a measured 300 px plus an extra 120 gives a fixed height of 420; a frame that
        // has not been measured yet reads 0.
        params.height = frameHeight + extra;
        activity.itemFrame.setLayoutParams(params);
    }
}
