/*
 * Hides the soft keyboard whenever the attached view is touched.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchListener implements View.OnTouchListener {
    final GuidesCommentoryActivity activity;

    ContentTouchListener(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard(v);
        // Returning false leaves the event unconsumed, so the view still handles it as usual.
        return false;
    }
}
